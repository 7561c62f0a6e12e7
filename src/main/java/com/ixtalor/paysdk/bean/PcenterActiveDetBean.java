package com.ixtalor.paysdk.bean;

/**
 * Activity detail of getSysActivityDet: the same fields as PcenterNoticeDetBean.
 */
public class PcenterActiveDetBean extends PcenterNoticeDetBean {
}
