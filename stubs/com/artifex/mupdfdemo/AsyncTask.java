// Stand-in for the MuPDF viewer's copy of Android's AsyncTask (not served): the platform
// android.os.AsyncTask under this name (same methods, Status and behaviour).
package com.artifex.mupdfdemo;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
