/*
 * setItems flattens the records into one list of day-key strings and SMRecord objects, and the
 * other methods read that list: a row's class decides whether it is a header, which view type it
 * gets and how it is bound. StickyHeaderLayoutManager, in the same package, uses isHeader,
 * getHeaderPosition and TYPE_HEADER to draw the pinned header, so those members stay
 * package-visible.
 */
package daltedex.lifestyle.beautyfit.stickyheader;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.helper.TrackDateUtils;
import daltedex.lifestyle.beautyfit.model.SMRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Workout records, newest first, under a header row per day.
 */
public class StickyHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int TYPE_HEADER = 0;
    private static final int TYPE_RECORD = 1;

    /** A day key (header) or an SMRecord per row. */
    private final List<Object> rows = new ArrayList<>();

    public void setItems(List<SMRecord> records) {
        rows.clear();
        // Sorting a copy leaves the caller's list in its own order. End times are compared b
        // before a, so the latest workout becomes the first record row.
        List<SMRecord> sorted = new ArrayList<>(records);
        Collections.sort(sorted, new Comparator<SMRecord>() {
            @Override
            public int compare(SMRecord a, SMRecord b) {
                return Long.compare(b.getEndTime(), a.getEndTime());
            }
        });
        // A header row is added each time a record's day key differs from the previous record's,
        // giving rows such as [dayA, r1, r2, dayB, r3]. A day gets one header only while its
        // records stay adjacent after the sort.
        String day = null;
        for (SMRecord record : sorted) {
            String key = TrackDateUtils.toDayKey(record.getCurrentDay());
            if (!TextUtils.equals(key, day)) {
                rows.add(key);
                day = key;
            }
            rows.add(record);
        }
        notifyDataSetChanged();
    }

    /**
     * The bounds check makes NO_POSITION (-1) and positions past the end read as non-headers. The
     * layout manager relies on this when it asks about a child that has no adapter position.
     */
    boolean isHeader(int position) {
        return position >= 0 && position < rows.size() && rows.get(position) instanceof String;
    }

    /** The header of the day the row at position belongs to. */
    int getHeaderPosition(int position) {
        // Walks back to the nearest header. With rows [H, r, r, H, r], position 2 gives 0 and
        // position 4 gives 3. It stops at 0 even when that row is not a header.
        while (position > 0 && !isHeader(position)) {
            position--;
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_RECORD;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == TYPE_HEADER
                ? R.layout.item_track_header : R.layout.item_track_record, parent, false);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. Child views are
        // looked up on each bind rather than cached in the holder.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (isHeader(position)) {
            ((TextView) view).setText(TrackDateUtils.formatDayLabel((String) rows.get(position)));
            return;
        }
        SMRecord record = (SMRecord) rows.get(position);
        String name = "";
        // If the program-name lookup throws, the row shows an empty name instead of failing the
        // bind.
        try {
            name = SMDataHelper.getLocalizedString(record.getP_id(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) view.findViewById(R.id.tv_record_name)).setText(name);
        ((TextView) view.findViewById(R.id.tv_record_time)).setText(new SimpleDateFormat("HH:mm").format(new Date(record.getEndTime())));
        ((TextView) view.findViewById(R.id.tv_record_minutes)).setText(record.getDuringTime() + " " + view.getContext().getString(R.string.min));
        ((TextView) view.findViewById(R.id.tv_record_kcal)).setText(record.getKcal() + " " + view.getContext().getString(R.string.exercise_kcal));
    }
}
