/*
 * Resolves this module's layout resource IDs to view-binding objects, and answers the reverse and
 * name lookups the binding framework asks of a mapper. A layout ID first goes through
 * INTERNAL_LAYOUT_ID_LOOKUP to a small local number. A switch on that number then reads the root
 * view's tag and picks the binding class for the matching resource-directory variant. getLayoutId
 * goes the other way, from a tag string to a layout ID, through InnerLayoutIdLookup.
 * convertBrIdToString turns a bindable property index into its name through InnerBrLookup. All
 * tables are static and filled once in static initializers, so every instance shares them, and the
 * methods only read them afterwards.
 */
package com.ralsario.android.sales.universal;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.databinding.AboutJobFormBindingImpl;
import com.ralsario.android.sales.universal.databinding.AboutJobFormBindingLandImpl;
import com.ralsario.android.sales.universal.databinding.AboutJobFormBindingSw720dpLandImpl;
import com.ralsario.android.sales.universal.databinding.ActivityLumberjackBindingImpl;
import com.ralsario.android.sales.universal.databinding.ActivityLumberjackBindingW840dpImpl;
import com.ralsario.android.sales.universal.databinding.AvailableTimeItemBindingImpl;
import com.ralsario.android.sales.universal.databinding.BatchChangeItemBindingImpl;
import com.ralsario.android.sales.universal.databinding.BottomsheetLeadFilesBindingImpl;
import com.ralsario.android.sales.universal.databinding.BottomsheetLeadFilesBindingLargeImpl;
import com.ralsario.android.sales.universal.databinding.ChatDetailFragmentBindingImpl;
import com.ralsario.android.sales.universal.databinding.ChatlistFragmentBindingImpl;
import com.ralsario.android.sales.universal.databinding.FirstAndLastNameBindingImpl;
import com.ralsario.android.sales.universal.databinding.FirstAndLastNameBindingJaImpl;
import com.ralsario.android.sales.universal.databinding.FragmentAboutJobFreemiumBindingImpl;
import com.ralsario.android.sales.universal.databinding.FragmentDoneLoginFreemiumBindingImpl;
import com.ralsario.android.sales.universal.databinding.FragmentFreemiumHomeBindingImpl;
import com.ralsario.android.sales.universal.databinding.FragmentFreemiumLoginBindingImpl;
import com.ralsario.android.sales.universal.databinding.FragmentLassoBatchChangeBindingImpl;
import com.ralsario.android.sales.universal.databinding.FragmentLassoMenuBindingImpl;
import com.ralsario.android.sales.universal.databinding.FragmentLeadFilesBindingImpl;
import com.ralsario.android.sales.universal.databinding.FragmentLeadFilesBindingSw600dpImpl;
import com.ralsario.android.sales.universal.databinding.FragmentLeadInfoBindingImpl;
import com.ralsario.android.sales.universal.databinding.FragmentLeadInfoBindingW600dpImpl;
import com.ralsario.android.sales.universal.databinding.FragmentLeadInfoBindingW960dpImpl;
import com.ralsario.android.sales.universal.databinding.FragmentLeadListBindingImpl;
import com.ralsario.android.sales.universal.databinding.FragmentLeadfileDisplayBindingImpl;
import com.ralsario.android.sales.universal.databinding.FragmentLeadfileDisplayBindingSw600dpImpl;
import com.ralsario.android.sales.universal.databinding.FragmentLumberjackEventsBindingImpl;
import com.ralsario.android.sales.universal.databinding.FragmentLumberjackListBindingImpl;
import com.ralsario.android.sales.universal.databinding.FragmentLumberjackLogViewerBindingImpl;
import com.ralsario.android.sales.universal.databinding.FragmentNewsListBindingImpl;
import com.ralsario.android.sales.universal.databinding.FragmentRenameFileBindingImpl;
import com.ralsario.android.sales.universal.databinding.FragmentRouteOnMapBindingImpl;
import com.ralsario.android.sales.universal.databinding.FragmentRouteOnMapBindingW600dpImpl;
import com.ralsario.android.sales.universal.databinding.FragmentSchedulerBottomsheetBindingImpl;
import com.ralsario.android.sales.universal.databinding.FragmentToolbarTabPagerSlidingBindingImpl;
import com.ralsario.android.sales.universal.databinding.FragmentTutorialBindingImpl;
import com.ralsario.android.sales.universal.databinding.FragmentTutorialBindingSw600dpImpl;
import com.ralsario.android.sales.universal.databinding.FragmentTutorialBindingSw600dpLandImpl;
import com.ralsario.android.sales.universal.databinding.FragmentTutorialBindingSw720dpImpl;
import com.ralsario.android.sales.universal.databinding.FragmentTutorialBindingSw720dpLandImpl;
import com.ralsario.android.sales.universal.databinding.ItemLeadFileBindingImpl;
import com.ralsario.android.sales.universal.databinding.ItemLeadFileBindingLargeImpl;
import com.ralsario.android.sales.universal.databinding.ItemLeadFileBottomBindingImpl;
import com.ralsario.android.sales.universal.databinding.ItemLeadHistoryBindingImpl;
import com.ralsario.android.sales.universal.databinding.ItemLumberjackErrorBindingImpl;
import com.ralsario.android.sales.universal.databinding.ItemLumberjackEventBindingImpl;
import com.ralsario.android.sales.universal.databinding.ItemLumberjackSyncBindingImpl;
import com.ralsario.android.sales.universal.databinding.LassoMenuOwnerItemBindingImpl;
import com.ralsario.android.sales.universal.databinding.LassoMenuStatusBindingImpl;
import com.ralsario.android.sales.universal.databinding.LeadInfoIconsBindingImpl;
import com.ralsario.android.sales.universal.databinding.LeadListItemBindingImpl;
import com.ralsario.android.sales.universal.databinding.LeadListItemBindingSw720dpImpl;
import com.ralsario.android.sales.universal.databinding.MapToolbarBindingImpl;
import com.ralsario.android.sales.universal.databinding.MapToolbarBindingW360dpImpl;
import com.ralsario.android.sales.universal.databinding.StreamParticipantItemBindingImpl;
import com.ralsario.android.sales.universal.databinding.TutorialPageFragmentBindingImpl;
import com.ralsario.android.sales.universal.databinding.TutorialPageFragmentBindingSw600dpImpl;
import com.ralsario.android.sales.universal.databinding.TutorialPageFragmentBindingSw600dpLandImpl;
import com.ralsario.android.sales.universal.databinding.TutorialPageFragmentBindingSw720dpImpl;
import com.ralsario.android.sales.universal.databinding.TutorialPageFragmentBindingSw720dpLandImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state, since every method reads the static tables, so one instance can serve
 * any number of calls. The set of layouts is fixed: a layout ID missing from
 * INTERNAL_LAYOUT_ID_LOOKUP yields null from both getDataBinder overloads, not an error.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local layout numbers start at 1, not 0, because SparseIntArray.get returns 0 for a key it does
   * not hold, and getDataBinder reads 0 as a layout this mapper does not know. The numbers follow
   * the alphabetical order of the layout names and run without gaps up to 40.
   */
  private static final int LAYOUT_ABOUTJOBFORM = 1;

  private static final int LAYOUT_ACTIVITYLUMBERJACK = 2;

  private static final int LAYOUT_AVAILABLETIMEITEM = 3;

  private static final int LAYOUT_BATCHCHANGEITEM = 4;

  private static final int LAYOUT_BOTTOMSHEETLEADFILES = 5;

  private static final int LAYOUT_CHATDETAILFRAGMENT = 6;

  private static final int LAYOUT_CHATLISTFRAGMENT = 7;

  /**
   * The only layout whose binding classes are built from a View array, and the one case the View[]
   * overload of getDataBinder handles.
   */
  private static final int LAYOUT_FIRSTANDLASTNAME = 8;

  private static final int LAYOUT_FRAGMENTABOUTJOBFREEMIUM = 9;

  private static final int LAYOUT_FRAGMENTDONELOGINFREEMIUM = 10;

  private static final int LAYOUT_FRAGMENTFREEMIUMHOME = 11;

  private static final int LAYOUT_FRAGMENTFREEMIUMLOGIN = 12;

  private static final int LAYOUT_FRAGMENTLASSOBATCHCHANGE = 13;

  private static final int LAYOUT_FRAGMENTLASSOMENU = 14;

  private static final int LAYOUT_FRAGMENTLEADFILES = 15;

  private static final int LAYOUT_FRAGMENTLEADINFO = 16;

  private static final int LAYOUT_FRAGMENTLEADLIST = 17;

  private static final int LAYOUT_FRAGMENTLEADFILEDISPLAY = 18;

  private static final int LAYOUT_FRAGMENTLUMBERJACKEVENTS = 19;

  private static final int LAYOUT_FRAGMENTLUMBERJACKLIST = 20;

  private static final int LAYOUT_FRAGMENTLUMBERJACKLOGVIEWER = 21;

  private static final int LAYOUT_FRAGMENTNEWSLIST = 22;

  private static final int LAYOUT_FRAGMENTRENAMEFILE = 23;

  private static final int LAYOUT_FRAGMENTROUTEONMAP = 24;

  private static final int LAYOUT_FRAGMENTSCHEDULERBOTTOMSHEET = 25;

  private static final int LAYOUT_FRAGMENTTOOLBARTABPAGERSLIDING = 26;

  /**
   * This layout and LAYOUT_TUTORIALPAGEFRAGMENT have five tag variants each, the most of any
   * layout here.
   */
  private static final int LAYOUT_FRAGMENTTUTORIAL = 27;

  private static final int LAYOUT_ITEMLEADFILE = 28;

  private static final int LAYOUT_ITEMLEADFILEBOTTOM = 29;

  private static final int LAYOUT_ITEMLEADHISTORY = 30;

  private static final int LAYOUT_ITEMLUMBERJACKERROR = 31;

  private static final int LAYOUT_ITEMLUMBERJACKEVENT = 32;

  private static final int LAYOUT_ITEMLUMBERJACKSYNC = 33;

  private static final int LAYOUT_LASSOMENUOWNERITEM = 34;

  private static final int LAYOUT_LASSOMENUSTATUS = 35;

  private static final int LAYOUT_LEADINFOICONS = 36;

  private static final int LAYOUT_LEADLISTITEM = 37;

  private static final int LAYOUT_MAPTOOLBAR = 38;

  private static final int LAYOUT_STREAMPARTICIPANTITEM = 39;

  /**
   * Highest local number, equal to the initial capacity given to INTERNAL_LAYOUT_ID_LOOKUP. That
   * capacity is only a starting size, so a 41st layout would still fit and the array would just
   * grow.
   */
  private static final int LAYOUT_TUTORIALPAGEFRAGMENT = 40;

  /**
   * Maps each R.layout resource ID to the local number above. Resource IDs are large, scattered
   * ints, so a SparseIntArray keyed by them avoids boxing and lets the switch in getDataBinder run
   * on small, dense case values. The initial capacity of 40 matches the 40 puts below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(40);

  static {
    // Every layout handled here needs four matching edits: a LAYOUT_ constant, a put in this
    // block, a case in getDataBinder, and one tag entry per directory variant in
    // InnerLayoutIdLookup. If the put here is missing, getDataBinder returns null for that layout
    // even though its case exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.about_job_form, LAYOUT_ABOUTJOBFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_lumberjack, LAYOUT_ACTIVITYLUMBERJACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.available_time_item, LAYOUT_AVAILABLETIMEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.batch_change_item, LAYOUT_BATCHCHANGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottomsheet_lead_files, LAYOUT_BOTTOMSHEETLEADFILES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_detail_fragment, LAYOUT_CHATDETAILFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chatlist_fragment, LAYOUT_CHATLISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.first_and_last_name, LAYOUT_FIRSTANDLASTNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_about_job_freemium, LAYOUT_FRAGMENTABOUTJOBFREEMIUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_done_login_freemium, LAYOUT_FRAGMENTDONELOGINFREEMIUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_freemium_home, LAYOUT_FRAGMENTFREEMIUMHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_freemium_login, LAYOUT_FRAGMENTFREEMIUMLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lasso_batch_change, LAYOUT_FRAGMENTLASSOBATCHCHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lasso_menu, LAYOUT_FRAGMENTLASSOMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lead_files, LAYOUT_FRAGMENTLEADFILES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lead_info, LAYOUT_FRAGMENTLEADINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lead_list, LAYOUT_FRAGMENTLEADLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_leadfile_display, LAYOUT_FRAGMENTLEADFILEDISPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lumberjack_events, LAYOUT_FRAGMENTLUMBERJACKEVENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lumberjack_list, LAYOUT_FRAGMENTLUMBERJACKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lumberjack_log_viewer, LAYOUT_FRAGMENTLUMBERJACKLOGVIEWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_news_list, LAYOUT_FRAGMENTNEWSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_rename_file, LAYOUT_FRAGMENTRENAMEFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_route_on_map, LAYOUT_FRAGMENTROUTEONMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scheduler_bottomsheet, LAYOUT_FRAGMENTSCHEDULERBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_toolbar_tab_pager_sliding, LAYOUT_FRAGMENTTOOLBARTABPAGERSLIDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tutorial, LAYOUT_FRAGMENTTUTORIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_lead_file, LAYOUT_ITEMLEADFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_lead_file_bottom, LAYOUT_ITEMLEADFILEBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_lead_history, LAYOUT_ITEMLEADHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_lumberjack_error, LAYOUT_ITEMLUMBERJACKERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_lumberjack_event, LAYOUT_ITEMLUMBERJACKEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_lumberjack_sync, LAYOUT_ITEMLUMBERJACKSYNC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lasso_menu_owner_item, LAYOUT_LASSOMENUOWNERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lasso_menu_status, LAYOUT_LASSOMENUSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lead_info_icons, LAYOUT_LEADINFOICONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lead_list_item, LAYOUT_LEADLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_toolbar, LAYOUT_MAPTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.stream_participant_item, LAYOUT_STREAMPARTICIPANTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tutorial_page_fragment, LAYOUT_TUTORIALPAGEFRAGMENT);
  }

  /**
   * Builds the binding for a single inflated root view. For a layout ID this mapper knows, the
   * chosen class depends only on the view's tag. For an unknown ID it returns null without reading
   * the view at all.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.fragment_lead_info maps to 16, LAYOUT_FRAGMENTLEADINFO, while an ID that
    // was never put in the table comes back as 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means absent, so only IDs put in the static block reach the tag check. All others skip
    // straight to the final return null.
    if(localizedLayoutId > 0) {
      // The tag is an Object, and each comparison calls equals on the string literal. A tag that
      // is not a String therefore matches nothing and ends in the case's IllegalArgumentException.
      final Object tag = view.getTag();
      // A known layout with no tag cannot be matched to any of its variants, so this throws
      // instead of returning null. The check runs before the switch, so it covers every case.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag against exact strings, one per resource-directory variant of
      // the layout, and returns the binding class built for that variant. The tags are distinct,
      // so at most one check matches, and the order of checks within a case does not change the
      // result.
      switch(localizedLayoutId) {
        // Three variants: sw720dp-land, land and the default directory. Trace: a view tagged
        // "layout-land/about_job_form_0" fails the first equals, passes the second and gets
        // AboutJobFormBindingLandImpl.
        case  LAYOUT_ABOUTJOBFORM: {
          if ("layout-sw720dp-land/about_job_form_0".equals(tag)) {
            return new AboutJobFormBindingSw720dpLandImpl(component, view);
          }
          if ("layout-land/about_job_form_0".equals(tag)) {
            return new AboutJobFormBindingLandImpl(component, view);
          }
          if ("layout/about_job_form_0".equals(tag)) {
            return new AboutJobFormBindingImpl(component, view);
          }
          // Reached when the layout ID is known but the tag names no variant listed in this case,
          // for example a tag belonging to a different layout. The message carries the received
          // tag.
          throw new IllegalArgumentException("The tag for about_job_form is invalid. Received: " + tag);
        }
        // Two variants: the w840dp directory, checked first, and the default directory.
        case  LAYOUT_ACTIVITYLUMBERJACK: {
          if ("layout-w840dp/activity_lumberjack_0".equals(tag)) {
            return new ActivityLumberjackBindingW840dpImpl(component, view);
          }
          if ("layout/activity_lumberjack_0".equals(tag)) {
            return new ActivityLumberjackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_lumberjack is invalid. Received: " + tag);
        }
        // Single-variant layouts such as this one accept exactly one tag, the default directory's;
        // anything else throws.
        case  LAYOUT_AVAILABLETIMEITEM: {
          if ("layout/available_time_item_0".equals(tag)) {
            return new AvailableTimeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for available_time_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BATCHCHANGEITEM: {
          if ("layout/batch_change_item_0".equals(tag)) {
            return new BatchChangeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for batch_change_item is invalid. Received: " + tag);
        }
        // Here the default tag is checked before the large one. The strings differ, so either
        // order gives the same binding.
        case  LAYOUT_BOTTOMSHEETLEADFILES: {
          if ("layout/bottomsheet_lead_files_0".equals(tag)) {
            return new BottomsheetLeadFilesBindingImpl(component, view);
          }
          if ("layout-large/bottomsheet_lead_files_0".equals(tag)) {
            return new BottomsheetLeadFilesBindingLargeImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottomsheet_lead_files is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATDETAILFRAGMENT: {
          if ("layout/chat_detail_fragment_0".equals(tag)) {
            return new ChatDetailFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_detail_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATLISTFRAGMENT: {
          if ("layout/chatlist_fragment_0".equals(tag)) {
            return new ChatlistFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chatlist_fragment is invalid. Received: " + tag);
        }
        // The binding classes for this layout take a View array, so the single root view is
        // wrapped in a one-element array. The ja tag and the default tag are the only two
        // accepted.
        case  LAYOUT_FIRSTANDLASTNAME: {
          if ("layout-ja/first_and_last_name_0".equals(tag)) {
            return new FirstAndLastNameBindingJaImpl(component, new View[]{view});
          }
          if ("layout/first_and_last_name_0".equals(tag)) {
            return new FirstAndLastNameBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for first_and_last_name is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTABOUTJOBFREEMIUM: {
          if ("layout/fragment_about_job_freemium_0".equals(tag)) {
            return new FragmentAboutJobFreemiumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about_job_freemium is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDONELOGINFREEMIUM: {
          if ("layout/fragment_done_login_freemium_0".equals(tag)) {
            return new FragmentDoneLoginFreemiumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_done_login_freemium is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFREEMIUMHOME: {
          if ("layout/fragment_freemium_home_0".equals(tag)) {
            return new FragmentFreemiumHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_freemium_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFREEMIUMLOGIN: {
          if ("layout/fragment_freemium_login_0".equals(tag)) {
            return new FragmentFreemiumLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_freemium_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLASSOBATCHCHANGE: {
          if ("layout/fragment_lasso_batch_change_0".equals(tag)) {
            return new FragmentLassoBatchChangeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lasso_batch_change is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLASSOMENU: {
          if ("layout/fragment_lasso_menu_0".equals(tag)) {
            return new FragmentLassoMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lasso_menu is invalid. Received: " + tag);
        }
        // The sw600dp variant is checked first, then the default directory. A tag naming any other
        // directory for this layout is rejected below.
        case  LAYOUT_FRAGMENTLEADFILES: {
          if ("layout-sw600dp/fragment_lead_files_0".equals(tag)) {
            return new FragmentLeadFilesBindingSw600dpImpl(component, view);
          }
          if ("layout/fragment_lead_files_0".equals(tag)) {
            return new FragmentLeadFilesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lead_files is invalid. Received: " + tag);
        }
        // Three variants, checked in the order w960dp, default, w600dp. Trace: the tag
        // "layout-w600dp/fragment_lead_info_0" misses the first two equals and returns
        // FragmentLeadInfoBindingW600dpImpl at the third.
        case  LAYOUT_FRAGMENTLEADINFO: {
          if ("layout-w960dp/fragment_lead_info_0".equals(tag)) {
            return new FragmentLeadInfoBindingW960dpImpl(component, view);
          }
          if ("layout/fragment_lead_info_0".equals(tag)) {
            return new FragmentLeadInfoBindingImpl(component, view);
          }
          if ("layout-w600dp/fragment_lead_info_0".equals(tag)) {
            return new FragmentLeadInfoBindingW600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lead_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLEADLIST: {
          if ("layout/fragment_lead_list_0".equals(tag)) {
            return new FragmentLeadListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lead_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLEADFILEDISPLAY: {
          if ("layout-sw600dp/fragment_leadfile_display_0".equals(tag)) {
            return new FragmentLeadfileDisplayBindingSw600dpImpl(component, view);
          }
          if ("layout/fragment_leadfile_display_0".equals(tag)) {
            return new FragmentLeadfileDisplayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_leadfile_display is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLUMBERJACKEVENTS: {
          if ("layout/fragment_lumberjack_events_0".equals(tag)) {
            return new FragmentLumberjackEventsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lumberjack_events is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLUMBERJACKLIST: {
          if ("layout/fragment_lumberjack_list_0".equals(tag)) {
            return new FragmentLumberjackListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lumberjack_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLUMBERJACKLOGVIEWER: {
          if ("layout/fragment_lumberjack_log_viewer_0".equals(tag)) {
            return new FragmentLumberjackLogViewerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lumberjack_log_viewer is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNEWSLIST: {
          if ("layout/fragment_news_list_0".equals(tag)) {
            return new FragmentNewsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_news_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRENAMEFILE: {
          if ("layout/fragment_rename_file_0".equals(tag)) {
            return new FragmentRenameFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_rename_file is invalid. Received: " + tag);
        }
        // Two variants, w600dp and default. Any other tag throws below, even one that names this
        // same layout.
        case  LAYOUT_FRAGMENTROUTEONMAP: {
          if ("layout-w600dp/fragment_route_on_map_0".equals(tag)) {
            return new FragmentRouteOnMapBindingW600dpImpl(component, view);
          }
          if ("layout/fragment_route_on_map_0".equals(tag)) {
            return new FragmentRouteOnMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_route_on_map is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCHEDULERBOTTOMSHEET: {
          if ("layout/fragment_scheduler_bottomsheet_0".equals(tag)) {
            return new FragmentSchedulerBottomsheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_scheduler_bottomsheet is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTOOLBARTABPAGERSLIDING: {
          if ("layout/fragment_toolbar_tab_pager_sliding_0".equals(tag)) {
            return new FragmentToolbarTabPagerSlidingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_toolbar_tab_pager_sliding is invalid. Received: " + tag);
        }
        // Five accepted tags: sw600dp-land, sw720dp, sw600dp, sw720dp-land and default. The land
        // and non-land forms of each width are separate strings, so
        // "layout-sw600dp/fragment_tutorial_0" returns the Sw600dp binding and never the
        // Sw600dpLand one.
        case  LAYOUT_FRAGMENTTUTORIAL: {
          if ("layout-sw600dp-land/fragment_tutorial_0".equals(tag)) {
            return new FragmentTutorialBindingSw600dpLandImpl(component, view);
          }
          if ("layout-sw720dp/fragment_tutorial_0".equals(tag)) {
            return new FragmentTutorialBindingSw720dpImpl(component, view);
          }
          if ("layout-sw600dp/fragment_tutorial_0".equals(tag)) {
            return new FragmentTutorialBindingSw600dpImpl(component, view);
          }
          if ("layout-sw720dp-land/fragment_tutorial_0".equals(tag)) {
            return new FragmentTutorialBindingSw720dpLandImpl(component, view);
          }
          if ("layout/fragment_tutorial_0".equals(tag)) {
            return new FragmentTutorialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tutorial is invalid. Received: " + tag);
        }
        // Default and large variants, with the default checked first, as in
        // bottomsheet_lead_files.
        case  LAYOUT_ITEMLEADFILE: {
          if ("layout/item_lead_file_0".equals(tag)) {
            return new ItemLeadFileBindingImpl(component, view);
          }
          if ("layout-large/item_lead_file_0".equals(tag)) {
            return new ItemLeadFileBindingLargeImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_lead_file is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLEADFILEBOTTOM: {
          if ("layout/item_lead_file_bottom_0".equals(tag)) {
            return new ItemLeadFileBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_lead_file_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLEADHISTORY: {
          if ("layout/item_lead_history_0".equals(tag)) {
            return new ItemLeadHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_lead_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLUMBERJACKERROR: {
          if ("layout/item_lumberjack_error_0".equals(tag)) {
            return new ItemLumberjackErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_lumberjack_error is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLUMBERJACKEVENT: {
          if ("layout/item_lumberjack_event_0".equals(tag)) {
            return new ItemLumberjackEventBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_lumberjack_event is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLUMBERJACKSYNC: {
          if ("layout/item_lumberjack_sync_0".equals(tag)) {
            return new ItemLumberjackSyncBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_lumberjack_sync is invalid. Received: " + tag);
        }
        case  LAYOUT_LASSOMENUOWNERITEM: {
          if ("layout/lasso_menu_owner_item_0".equals(tag)) {
            return new LassoMenuOwnerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lasso_menu_owner_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LASSOMENUSTATUS: {
          if ("layout/lasso_menu_status_0".equals(tag)) {
            return new LassoMenuStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lasso_menu_status is invalid. Received: " + tag);
        }
        case  LAYOUT_LEADINFOICONS: {
          if ("layout/lead_info_icons_0".equals(tag)) {
            return new LeadInfoIconsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lead_info_icons is invalid. Received: " + tag);
        }
        // Two variants, sw720dp and default; the wider one is checked first, though the order has
        // no effect on the result.
        case  LAYOUT_LEADLISTITEM: {
          if ("layout-sw720dp/lead_list_item_0".equals(tag)) {
            return new LeadListItemBindingSw720dpImpl(component, view);
          }
          if ("layout/lead_list_item_0".equals(tag)) {
            return new LeadListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lead_list_item is invalid. Received: " + tag);
        }
        // Two variants, w360dp and default, each mapped to its own binding class.
        case  LAYOUT_MAPTOOLBAR: {
          if ("layout-w360dp/map_toolbar_0".equals(tag)) {
            return new MapToolbarBindingW360dpImpl(component, view);
          }
          if ("layout/map_toolbar_0".equals(tag)) {
            return new MapToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for map_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_STREAMPARTICIPANTITEM: {
          if ("layout/stream_participant_item_0".equals(tag)) {
            return new StreamParticipantItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for stream_participant_item is invalid. Received: " + tag);
        }
        // Five variants from the same directories as fragment_tutorial but listed in a different
        // order: sw600dp, sw720dp, sw600dp-land, sw720dp-land, default.
        case  LAYOUT_TUTORIALPAGEFRAGMENT: {
          if ("layout-sw600dp/tutorial_page_fragment_0".equals(tag)) {
            return new TutorialPageFragmentBindingSw600dpImpl(component, view);
          }
          if ("layout-sw720dp/tutorial_page_fragment_0".equals(tag)) {
            return new TutorialPageFragmentBindingSw720dpImpl(component, view);
          }
          if ("layout-sw600dp-land/tutorial_page_fragment_0".equals(tag)) {
            return new TutorialPageFragmentBindingSw600dpLandImpl(component, view);
          }
          if ("layout-sw720dp-land/tutorial_page_fragment_0".equals(tag)) {
            return new TutorialPageFragmentBindingSw720dpLandImpl(component, view);
          }
          if ("layout/tutorial_page_fragment_0".equals(tag)) {
            return new TutorialPageFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tutorial_page_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout ID is not in INTERNAL_LAYOUT_ID_LOOKUP. Every case either
    // returns or throws, so a known ID never gets here. Null tells the caller this mapper has no
    // binding for the ID.
    return null;
  }

  /**
   * Builds a binding from an array of root views, reading only the first view's tag. Of the known
   * layouts, only first_and_last_name is bound here; every other layout ID, known or not, yields
   * null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists as an
    // index.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup and zero-means-absent rule as the single-view overload.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag decides the variant; tags on the other views in the array are
      // not read.
      final Object tag = views[0].getTag();
      // As in the single-view overload, a known layout whose first view has no tag throws instead
      // of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There is a single case. A known layout other than LAYOUT_FIRSTANDLASTNAME skips the switch
      // and returns null below, with no tag error even if its tag is wrong.
      switch(localizedLayoutId) {
        // Accepts the same two tags as the single-view overload, but passes the caller's whole
        // array on instead of a one-element wrapper.
        case  LAYOUT_FIRSTANDLASTNAME: {
          if ("layout-ja/first_and_last_name_0".equals(tag)) {
            return new FirstAndLastNameBindingJaImpl(component, views);
          }
          if ("layout/first_and_last_name_0".equals(tag)) {
            return new FirstAndLastNameBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for first_and_last_name is invalid. Received: " + tag);
        }
      }
    }
    // Reached for unknown IDs and for known IDs other than first_and_last_name. It is never
    // reached after a matched case, since that case always returns or throws.
    return null;
  }

  /**
   * The reverse of getDataBinder's tag check: turns a tag string into the layout resource ID it
   * belongs to, or 0 when the tag is null or not listed. Several tags give the same ID;
   * "layout-land/about_job_form_0" and "layout/about_job_form_0" both return
   * R.layout.about_job_form.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag yields 0, the same value an unlisted tag gets.
    if (tag == null) {
      return 0;
    }
    // The map stores Integer, so a miss comes back as null. The conditional unboxes only a
    // non-null value, which avoids a NullPointerException and turns a miss into 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a bindable property index into its name through InnerBrLookup. Example: 11 returns
   * "lead" and 0 returns "_all". An index outside 0 to 23 returns null, because SparseArray.get
   * gives null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists two further mappers, one from the androidx data binding base adapters and one from the
   * com.getstream.sdk.chat package, for layouts and properties this mapper does not cover. Fresh
   * instances are created on every call, and the list is sized for exactly these two.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.getstream.sdk.chat.DataBinderMapperImpl());
    return result;
  }

  /**
   * Index-to-name table for bindable properties, read only by convertBrIdToString. Indices run
   * from 0 to 23 without gaps, and the capacity of 24 matches the entry count.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(24);

    static {
      // The names are listed in alphabetical order with "_all" first, and the indices are assigned
      // in that same order.
      sKeys.put(0, "_all");
      sKeys.put(1, "activeMessageSend");
      sKeys.put(2, "addressItem");
      sKeys.put(3, "channelLastActive");
      sKeys.put(4, "channelName");
      sKeys.put(5, "command");
      sKeys.put(6, "error");
      sKeys.put(7, "handler");
      sKeys.put(8, "imagePath");
      sKeys.put(9, "isAttachFile");
      sKeys.put(10, "item");
      sKeys.put(11, "lead");
      sKeys.put(12, "leadFile");
      sKeys.put(13, "model");
      sKeys.put(14, "noConnection");
      sKeys.put(15, "offlineText");
      sKeys.put(16, "onlineStatus");
      sKeys.put(17, "routeOnMapVM");
      sKeys.put(18, "showMainProgressbar");
      sKeys.put(19, "syncEvent");
      sKeys.put(20, "syncEventSummary");
      sKeys.put(21, "syncSummary");
      sKeys.put(22, "user");
      sKeys.put(23, "viewModel");
    }
  }

  /**
   * Tag-to-layout-ID table, read only by getLayoutId. It holds 61 entries, one for each tag string
   * accepted by the single-view getDataBinder switch, so its keys and those literals must change
   * together. The initial capacity equals that count.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(61);

    static {
      // Values use the fully qualified R class, the same class the outer static block names by its
      // short form. Each value here is therefore a key of INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout-sw720dp-land/about_job_form_0", com.ralsario.android.sales.universal.R.layout.about_job_form);
      sKeys.put("layout-land/about_job_form_0", com.ralsario.android.sales.universal.R.layout.about_job_form);
      sKeys.put("layout/about_job_form_0", com.ralsario.android.sales.universal.R.layout.about_job_form);
      sKeys.put("layout-w840dp/activity_lumberjack_0", com.ralsario.android.sales.universal.R.layout.activity_lumberjack);
      sKeys.put("layout/activity_lumberjack_0", com.ralsario.android.sales.universal.R.layout.activity_lumberjack);
      sKeys.put("layout/available_time_item_0", com.ralsario.android.sales.universal.R.layout.available_time_item);
      sKeys.put("layout/batch_change_item_0", com.ralsario.android.sales.universal.R.layout.batch_change_item);
      sKeys.put("layout/bottomsheet_lead_files_0", com.ralsario.android.sales.universal.R.layout.bottomsheet_lead_files);
      sKeys.put("layout-large/bottomsheet_lead_files_0", com.ralsario.android.sales.universal.R.layout.bottomsheet_lead_files);
      sKeys.put("layout/chat_detail_fragment_0", com.ralsario.android.sales.universal.R.layout.chat_detail_fragment);
      sKeys.put("layout/chatlist_fragment_0", com.ralsario.android.sales.universal.R.layout.chatlist_fragment);
      // These two tags for first_and_last_name are the only ones the View[] overload of
      // getDataBinder also accepts.
      sKeys.put("layout-ja/first_and_last_name_0", com.ralsario.android.sales.universal.R.layout.first_and_last_name);
      sKeys.put("layout/first_and_last_name_0", com.ralsario.android.sales.universal.R.layout.first_and_last_name);
      sKeys.put("layout/fragment_about_job_freemium_0", com.ralsario.android.sales.universal.R.layout.fragment_about_job_freemium);
      sKeys.put("layout/fragment_done_login_freemium_0", com.ralsario.android.sales.universal.R.layout.fragment_done_login_freemium);
      sKeys.put("layout/fragment_freemium_home_0", com.ralsario.android.sales.universal.R.layout.fragment_freemium_home);
      sKeys.put("layout/fragment_freemium_login_0", com.ralsario.android.sales.universal.R.layout.fragment_freemium_login);
      sKeys.put("layout/fragment_lasso_batch_change_0", com.ralsario.android.sales.universal.R.layout.fragment_lasso_batch_change);
      sKeys.put("layout/fragment_lasso_menu_0", com.ralsario.android.sales.universal.R.layout.fragment_lasso_menu);
      sKeys.put("layout-sw600dp/fragment_lead_files_0", com.ralsario.android.sales.universal.R.layout.fragment_lead_files);
      sKeys.put("layout/fragment_lead_files_0", com.ralsario.android.sales.universal.R.layout.fragment_lead_files);
      sKeys.put("layout-w960dp/fragment_lead_info_0", com.ralsario.android.sales.universal.R.layout.fragment_lead_info);
      sKeys.put("layout/fragment_lead_info_0", com.ralsario.android.sales.universal.R.layout.fragment_lead_info);
      sKeys.put("layout-w600dp/fragment_lead_info_0", com.ralsario.android.sales.universal.R.layout.fragment_lead_info);
      sKeys.put("layout/fragment_lead_list_0", com.ralsario.android.sales.universal.R.layout.fragment_lead_list);
      sKeys.put("layout-sw600dp/fragment_leadfile_display_0", com.ralsario.android.sales.universal.R.layout.fragment_leadfile_display);
      sKeys.put("layout/fragment_leadfile_display_0", com.ralsario.android.sales.universal.R.layout.fragment_leadfile_display);
      sKeys.put("layout/fragment_lumberjack_events_0", com.ralsario.android.sales.universal.R.layout.fragment_lumberjack_events);
      sKeys.put("layout/fragment_lumberjack_list_0", com.ralsario.android.sales.universal.R.layout.fragment_lumberjack_list);
      sKeys.put("layout/fragment_lumberjack_log_viewer_0", com.ralsario.android.sales.universal.R.layout.fragment_lumberjack_log_viewer);
      sKeys.put("layout/fragment_news_list_0", com.ralsario.android.sales.universal.R.layout.fragment_news_list);
      sKeys.put("layout/fragment_rename_file_0", com.ralsario.android.sales.universal.R.layout.fragment_rename_file);
      sKeys.put("layout-w600dp/fragment_route_on_map_0", com.ralsario.android.sales.universal.R.layout.fragment_route_on_map);
      sKeys.put("layout/fragment_route_on_map_0", com.ralsario.android.sales.universal.R.layout.fragment_route_on_map);
      sKeys.put("layout/fragment_scheduler_bottomsheet_0", com.ralsario.android.sales.universal.R.layout.fragment_scheduler_bottomsheet);
      sKeys.put("layout/fragment_toolbar_tab_pager_sliding_0", com.ralsario.android.sales.universal.R.layout.fragment_toolbar_tab_pager_sliding);
      // Five tags share one layout ID here. getLayoutId cannot tell these variants apart; only the
      // tag check in getDataBinder does.
      sKeys.put("layout-sw600dp-land/fragment_tutorial_0", com.ralsario.android.sales.universal.R.layout.fragment_tutorial);
      sKeys.put("layout-sw720dp/fragment_tutorial_0", com.ralsario.android.sales.universal.R.layout.fragment_tutorial);
      sKeys.put("layout-sw600dp/fragment_tutorial_0", com.ralsario.android.sales.universal.R.layout.fragment_tutorial);
      sKeys.put("layout-sw720dp-land/fragment_tutorial_0", com.ralsario.android.sales.universal.R.layout.fragment_tutorial);
      sKeys.put("layout/fragment_tutorial_0", com.ralsario.android.sales.universal.R.layout.fragment_tutorial);
      sKeys.put("layout/item_lead_file_0", com.ralsario.android.sales.universal.R.layout.item_lead_file);
      sKeys.put("layout-large/item_lead_file_0", com.ralsario.android.sales.universal.R.layout.item_lead_file);
      sKeys.put("layout/item_lead_file_bottom_0", com.ralsario.android.sales.universal.R.layout.item_lead_file_bottom);
      sKeys.put("layout/item_lead_history_0", com.ralsario.android.sales.universal.R.layout.item_lead_history);
      sKeys.put("layout/item_lumberjack_error_0", com.ralsario.android.sales.universal.R.layout.item_lumberjack_error);
      sKeys.put("layout/item_lumberjack_event_0", com.ralsario.android.sales.universal.R.layout.item_lumberjack_event);
      sKeys.put("layout/item_lumberjack_sync_0", com.ralsario.android.sales.universal.R.layout.item_lumberjack_sync);
      sKeys.put("layout/lasso_menu_owner_item_0", com.ralsario.android.sales.universal.R.layout.lasso_menu_owner_item);
      sKeys.put("layout/lasso_menu_status_0", com.ralsario.android.sales.universal.R.layout.lasso_menu_status);
      sKeys.put("layout/lead_info_icons_0", com.ralsario.android.sales.universal.R.layout.lead_info_icons);
      sKeys.put("layout-sw720dp/lead_list_item_0", com.ralsario.android.sales.universal.R.layout.lead_list_item);
      sKeys.put("layout/lead_list_item_0", com.ralsario.android.sales.universal.R.layout.lead_list_item);
      sKeys.put("layout-w360dp/map_toolbar_0", com.ralsario.android.sales.universal.R.layout.map_toolbar);
      sKeys.put("layout/map_toolbar_0", com.ralsario.android.sales.universal.R.layout.map_toolbar);
      sKeys.put("layout/stream_participant_item_0", com.ralsario.android.sales.universal.R.layout.stream_participant_item);
      sKeys.put("layout-sw600dp/tutorial_page_fragment_0", com.ralsario.android.sales.universal.R.layout.tutorial_page_fragment);
      sKeys.put("layout-sw720dp/tutorial_page_fragment_0", com.ralsario.android.sales.universal.R.layout.tutorial_page_fragment);
      sKeys.put("layout-sw600dp-land/tutorial_page_fragment_0", com.ralsario.android.sales.universal.R.layout.tutorial_page_fragment);
      sKeys.put("layout-sw720dp-land/tutorial_page_fragment_0", com.ralsario.android.sales.universal.R.layout.tutorial_page_fragment);
      sKeys.put("layout/tutorial_page_fragment_0", com.ralsario.android.sales.universal.R.layout.tutorial_page_fragment);
    }
  }
}
