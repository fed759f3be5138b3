/*
 * Shows the training programs as a selectable card list with one radio button checked at a time.
 * Each program's name and image are looked up by its id through SMDataHelper. A tap records the
 * selection, redraws the rows, logs an analytics event and, half a second later, asks the hosting
 * GuideActivity to open the reminder page for that program.
 */
package daltedex.lifestyle.beautyfit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.activity.GuideActivity;
import daltedex.lifestyle.beautyfit.business.AnalyticsEvents;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.model.ProgrameModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * This is a copy taken at construction, so later changes to the caller's list are not shown
	 * unless a new adapter is made.
	 */
	private CopyOnWriteArrayList<ProgrameModel> programes;
	private Context context;
	/**
	 * Holds the adapter position of the tapped card; -1 means no radio button is checked yet.
	 */
	private int selectedPosition = -1;
	public ProgramAdapter(Context ctx, List<ProgrameModel> programes)
	{
		this.context = ctx;
		this.programes = new CopyOnWriteArrayList<>(programes);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
        return new ProgramViewHolder(LayoutInflater.from(context).inflate(R.layout.guide_program_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos)
	{
		// The cast holds because onCreateViewHolder only ever creates ProgramViewHolder instances.
		final ProgramViewHolder viewHolder = (ProgramViewHolder) holder;
		final String programId = programes.get(pos).get_id();
		String programName = "";
		Drawable d = null;
		try {
			// If either lookup throws, the row still binds, with an empty name and a null
			// drawable, which clears the image.
			programName = SMDataHelper.getLocalizedString(programId, SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
			d = SMDataHelper.getLocalizedDrawable(programId, SMDataHelper.SM_NAME_TYPE.PROGRAM_GUIDE_DRAWABLE);
		}catch (Exception e) {
			e.printStackTrace();
		}

        viewHolder.icon.setImageDrawable(d);
        viewHolder.nameText.setText(programName);
        // Recycled holders are always re-evaluated here, so a reused card never keeps the check
        // state of the row it showed before.
        viewHolder.radioButton.setChecked(pos == selectedPosition);
		viewHolder.card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The holder's current adapter position is read at click time rather than the
				// captured pos, which may be out of date after the list changes.
				selectedPosition = viewHolder.getAdapterPosition();
				// Every row is rebound so the previously checked radio button is cleared and only
				// the new selection stays checked.
				notifyItemRangeChanged(0, programes.size());
				bbase.usage().record(AnalyticsEvents.guideListProgramClickEvent(), programId);
				// The delay lets the new radio state show before the page changes; the context
				// must be a GuideActivity, or the cast in run() throws ClassCastException.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						((GuideActivity) context).showReminderPage(programId);
					}
				}, 500);
			}
		});

	}

	@Override
	public int getItemCount()
	{
		return programes.size();
	}

	class ProgramViewHolder extends RecyclerView.ViewHolder 
	{
		TextView nameText;
		ImageView icon;
		CardView card;
		RadioButton radioButton;
		public ProgramViewHolder(View itemView) {
			super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_img);
            nameText = (TextView) itemView.findViewById(R.id.item_tv1);
			card = (CardView) itemView.findViewById(R.id.guide_card);
			radioButton = (RadioButton) itemView.findViewById(R.id.item_button);
		}
	}
}
