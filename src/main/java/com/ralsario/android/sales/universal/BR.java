/*
 * Constant integer ids that binding code passes to setVariable to say which variable a value is
 * for.
 */
package com.ralsario.android.sales.universal;

/**
 * Ids of the data-binding variables, in the numbering the binding classes and
 * DataBinderMapperImpl use: 0 is "_all", the names follow in alphabetical order.
 */
public class BR {
  /**
   * 0 stands for all variables at once rather than for one of them.
   */
  public static final int _all = 0;

  /**
   * Ids run from 1 with no gaps, so a new name shifts every later id. For example, a variable
   * named date would take 6 and push error to 7, so code should use these constants and never the
   * raw numbers.
   */
  public static final int activeMessageSend = 1;

  public static final int addressItem = 2;

  public static final int channelLastActive = 3;

  public static final int channelName = 4;

  public static final int command = 5;

  public static final int error = 6;

  public static final int handler = 7;

  public static final int imagePath = 8;

  public static final int isAttachFile = 9;

  public static final int item = 10;

  public static final int lead = 11;

  public static final int leadFile = 12;

  public static final int model = 13;

  public static final int noConnection = 14;

  public static final int offlineText = 15;

  public static final int onlineStatus = 16;

  public static final int routeOnMapVM = 17;

  public static final int showMainProgressbar = 18;

  public static final int syncEvent = 19;

  public static final int syncEventSummary = 20;

  public static final int syncSummary = 21;

  public static final int user = 22;

  public static final int viewModel = 23;
}
