package com.tordaria.ingosdk.android.asynctask.model;

import java.io.Serializable;

/**
 * The check reader's output for one transaction, kept in a file by FilesUtil.
 */
public class A2iAOutputWrapper implements Serializable {
}
