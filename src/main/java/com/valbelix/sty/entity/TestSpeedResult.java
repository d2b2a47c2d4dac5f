package com.valbelix.sty.entity;

/** Progress of a download speed test: times in ms, size in bytes. */
public class TestSpeedResult {
    public long startTime;
    public long curTime;
    public long downloadedSize;
}
