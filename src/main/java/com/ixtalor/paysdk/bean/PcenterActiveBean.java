package com.ixtalor.paysdk.bean;

/**
 * An activity (活动) row of getSysActivity: the same fields as PcenterNoticeBean.
 */
public class PcenterActiveBean extends PcenterNoticeBean {
}
