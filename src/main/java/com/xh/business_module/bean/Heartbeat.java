package com.xh.business_module.bean;

/**
 * A keep-sync heartbeat of the big screen; its check (stuKeepSyncVerify) is retired and reads
 * nothing of it.
 */
public class Heartbeat {
}
