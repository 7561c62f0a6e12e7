package com.ixtalor.paysdk.bean;

/**
 * A game activity row of getActivityList: the same fields as AdvisoryBean.
 */
public class MovableBean extends AdvisoryBean {
}
