/*
 * The two QQ sharing destinations, plain QQ and QQ_ZONE, for callers choosing where QQ content
 * goes.
 */
package com.dramevel.snslib.share;

public  enum QQShareType {
    QQ,QQ_ZONE
}
