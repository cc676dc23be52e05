package com.ixleria.android.pad.bean;

/**
 * Only named as a parameter type of GreenDaoHelper.initDownloadQueueRootData, which has no body;
 * no member of it is used.
 */
public class Modle {
}
