// Stand-in for the Fetch2 download library (com.tonyodev.fetch2*): the state of one download.
package com.tonyodev.fetch2;

public interface Download {
    int getId();
    String getNamespace();
    String getUrl();
    String getFile();
    Status getStatus();
    Error getError();
    long getDownloaded();
    long getTotal();
    int getProgress();
    Request getRequest();
}
