// Stands in for LitePal's org.litepal.crud.callback.SaveCallback (LitePal is not served by a registry).
package org.litepal.crud.callback;

public interface SaveCallback {
    void onFinish(boolean success);
}
