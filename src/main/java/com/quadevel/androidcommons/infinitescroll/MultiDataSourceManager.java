/*
 * Holds a paged list of CombinedDataItem, a list of DataSource objects, a page size and an
 * executor. The nested CallBack interface declares no methods.
 */
package com.quadevel.androidcommons.infinitescroll;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MultiDataSourceManager {


    public interface CallBack {
    }

    private List<CombinedDataItem> pagedList = new ArrayList<>();
    private List<DataSource> dataSourceList = new ArrayList<>();
    private int itemsPerPage;
    /**
     * A single-thread executor runs any tasks given to it one after another on one worker thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

}
