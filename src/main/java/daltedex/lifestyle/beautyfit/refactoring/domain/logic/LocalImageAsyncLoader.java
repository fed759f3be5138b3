/*
 * Loads the device's external images from the media store on a background thread, skips GIFs,
 * groups the rest by normalized path and sorts them newest-added first. loadInBackground runs
 * loadImages, and every result returns through deliverResult into deliverCachedResult, which keeps
 * one cached map and clears the one it replaces. onStartLoading replays that cache and reloads
 * when content changed or nothing is cached; stop and reset cancel work, and reset also drops the
 * cache. A cancellation signal is shared between the loading thread and cancelLoadInBackground
 * under the loader's lock.
 */
package daltedex.lifestyle.beautyfit.refactoring.domain.logic;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.os.CancellationSignal;
import android.support.v4.os.OperationCanceledException;

import daltedex.lifestyle.beautyfit.refactoring.common.util.TextFormatUtils;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.MultiValueMap;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.TimeRecord;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalImageAsyncLoader extends AsyncTaskLoader {
    /**
     * buildResult looks each column up by name, so the order here does not matter; DATA is read as
     * the path label.
     */
    public static final String[] MEDIA_PROJECTION = {
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.DATE_MODIFIED};
    CancellationSignal cancellationSignal;
    private MultiValueMap<String, TimeRecord> cachedResult;

    @Override
    public void deliverResult(Object data) {
        // Every result passes through the cache logic, so one arriving after reset is cleared
        // instead of delivered.
        deliverCachedResult((MultiValueMap<String, TimeRecord>) data);
    }

    @Override
    public Object loadInBackground() {
        return loadImages();
    }

    @Override
    public void onCanceled(Object data) {
        // A result finished after cancellation is cleared and never cached.
        releaseResult((MultiValueMap<String, TimeRecord>) data);
    }

    public LocalImageAsyncLoader(Context context) {
        super(context);
    }

    public MultiValueMap<String, TimeRecord> loadImages() {
        Cursor cursor = null;
        // Checking cancellation and creating the signal under one lock means a cancel arriving
        // before this block throws here, and one arriving after finds a signal to cancel.
        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                throw new OperationCanceledException();
            }

            cancellationSignal = new CancellationSignal();
        }
        try {
            cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MEDIA_PROJECTION,
                    null,   // Show all media
                    null,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            // buildResult returns null for a missing or empty cursor, so an empty gallery leaves
            // the cache null and every later start forces another load.
            MultiValueMap<String, TimeRecord> result = buildResult(cursor);
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Nulled under the same lock, so a cancel after this load ends finds nothing to
            // signal.
            synchronized (this) {
                cancellationSignal = null;
            }
        }
    }

    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();

        synchronized (this) {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
        }
    }

    public void deliverCachedResult(MultiValueMap<String, TimeRecord> data) {
        if (isReset()) {
            // An async query came in while the loader is reset.  We
            // don't need the result.
            if (data != null) {
                data.clear();
            }
            return;
        }
        // The swap happens before delivery, so the new map is cached even while the loader is
        // stopped and nothing is sent.
        MultiValueMap<String, TimeRecord> oldResult = cachedResult;
        cachedResult = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // The identity check keeps onStartLoading's replay, where data is cachedResult itself,
        // from clearing the map it just delivered.
        if (oldResult != null && oldResult != data) {
            oldResult.clear();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cachedResult != null) {
            deliverCachedResult(cachedResult);
        }
        // takeContentChanged also resets the changed flag, so one content change triggers one
        // reload.
        if (takeContentChanged() || cachedResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    public void releaseResult(MultiValueMap<String, TimeRecord> data) {
        if (data != null) {
            data.clear();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Ensure the loader is stopped
        onStopLoading();
        if (cachedResult != null) {
            cachedResult.clear();
        }
        cachedResult = null;
    }

    private MultiValueMap<String, TimeRecord> buildResult(Cursor cursor) {
        MultiValueMap<String, TimeRecord> result = null;
        if (cursor != null && cursor.moveToFirst()) {
            int dataColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int sizeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            int createColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
            int modifiedColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);

            result = new MultiValueMap<>();
            TimeRecord record;
            String label;
            do {
                label = cursor.getString(dataColumn);
                // Paths ending in ".gif" are skipped entirely; the check is case-sensitive.
                if (!label.endsWith(".gif")) {
                    record = new TimeRecord();
                    record.setLabel(label);
                    // Elapsed carries the file size in bytes rather than a duration.
                    record.setElapsed(cursor.getLong(sizeColumn));
                    record.setStartTime(cursor.getLong(modifiedColumn));  // modified time
                    record.setEndTime(cursor.getLong(createColumn));    // created time
                    // Records whose normalized paths are equal land in the same group.
                    result.put(TextFormatUtils.normalize(record.getLabel()), record);
                }
            } while (cursor.moveToNext());

            /*
            Sort data in each of groups by date added
             */
            for (List<TimeRecord> records : result.values()) {
                sortByDateAdded(records);
            }

            // The flat list from getAllValues is sorted on its own, separately from the per-group
            // lists.
            sortByDateAdded(result.getAllValues());
        }
        return result;
    }

    private void sortByDateAdded(List<TimeRecord> records) {
        if (records != null && records.size() >= 2) {
            Collections.sort(records, new Comparator<TimeRecord>() {
                @Override
                public int compare(TimeRecord lhs, TimeRecord rhs) {
                    // Descending by endTime, which holds DATE_ADDED: end times 100, 300, 200 sort
                    // to 300, 200, 100, and equal times keep their query order because
                    // Collections.sort is stable.
                    if (lhs.getEndTime() > rhs.getEndTime()) {
                        return -1;
                    } else if (lhs.getEndTime() < rhs.getEndTime()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }
}
