/*
 * Abstract base class holding paging state for a list of CombinedDataItem. Its fields are
 * protected for subclasses, and the -1 constants mark an unlimited page size or an unspecified
 * time.
 */
package com.quadevel.androidcommons.infinitescroll;

import java.util.List;

public abstract class DataSource {

    public static final int PAGE_SIZE_UNLIMITED = -1;
    public static final long TIME_NOT_SPECIFIED = -1;

    protected List<CombinedDataItem> dataItemList;
    protected boolean hasMoreData;
    protected int currentPage;
    protected boolean isFetchComplete;
    protected Integer itemsPerPage;
}
