package com.quadevel.doctor.interfaces

/**
 * A parent fragment whose partitions (list and detail panes) a child fragment may resize.
 */
interface PartitionSizeChangeListener
