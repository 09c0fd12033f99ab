/*
 * Callbacks for a text download: progress while it runs, then errors, cancellation, or a list of
 * integer ids when it finishes.
 */
package com.talrofen.vademecum.contracts;

import java.util.List;

public interface TextDownloadListener {
    void onDownloadErrors(String errors);

    void onDownloadFinished(List<Integer> ids);

    void onDownloadCancelled();

    /**
     * All four values arrive as Strings, not numbers.
     */
    void onDownloadProgress(String percent, String message, String current, String total);
}
