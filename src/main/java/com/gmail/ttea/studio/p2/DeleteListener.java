/*
 * Callbacks DeleteAsyncTask fires around deletion; the result is null unless an exception
 * occurred.
 */
package com.gmail.ttea.studio.p2;

public interface DeleteListener {
    public void onDeleteComplete(String result);
    public void onDeleteStart();
}
