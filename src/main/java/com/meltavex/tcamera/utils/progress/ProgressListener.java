package com.meltavex.tcamera.utils.progress;

/** Hears the progress of an upload task; a task keeps the one it is given. */
public interface ProgressListener {
}
