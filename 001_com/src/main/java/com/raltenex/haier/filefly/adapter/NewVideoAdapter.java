/*
 * Binds VideoModel rows into the shared audio_list_single layout, hiding the separator, the author
 * and, by default, the play button. It shows the title, or the file name when there is none, and
 * the duration formatted as hh:mm:ss, and VedioManager loads an 84x84 thumbnail by path. A static
 * Handler shared by all instances keeps currentpos and istrans. getView compares them and the path
 * with FileFlyApplication.infoModel to show a play button that opens FileFlyVideoPlayActivity.
 */
package com.raltenex.haier.filefly.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenex.haier.constants.FileFlyConstants;
import com.raltenex.haier.filefly.application.FileFlyApplication;
import com.raltenex.haier.filefly.model.VideoModel;
import com.raltenex.haier.filefly.onlinevideo.server.PushVideoservice;
import com.raltenex.haier.filefly.ui.activity.FileFlyVideoPlayActivity;
import com.raltenex.haier.filefly.ui.activity.VedioManager;
import com.raltenex.haier.tvrc.R;

import java.util.List;

public class NewVideoAdapter extends BaseAdapter {
	private final String TAG = "VideoAdapter";

	private List<VideoModel> videos;

	public Bitmap mbm;

	private LayoutInflater mInflater;

	private static boolean istrans = false;

	private static int currentpos = 102903;
	VedioManager vedioManager;

	/**
	 * Message 816 stores arg1 as the tracked row and sets istrans; message 102903 resets both,
	 * after which no row shows the button.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 816) {
				currentpos = msg.arg1;
				istrans = true;
			} else if (msg.what == 102903) {
				currentpos = 102903;
				istrans = false;
			}

		}
	};

	public NewVideoAdapter(Context context, VedioManager vedioManager, List<VideoModel> videos) {
		this.videos = videos;
		this.vedioManager = vedioManager;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void changeAdapterDatas(List<VideoModel> videos) {

		this.videos = videos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return videos != null ? videos.size() : 0;
	}

	@Override
	public VideoModel getItem(int position) {
		return videos != null ? videos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return videos != null ? videos.get(position).getVideoId() : 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.audio_list_single, parent, false);
			holder.musicAblum = (ImageView) convertView.findViewById(R.id.icon);
			holder.musicAuthor = (TextView) convertView.findViewById(R.id.music_tv_author);
			holder.musicName = (TextView) convertView.findViewById(R.id.audio_file_name);
			holder.musicTime = (TextView) convertView.findViewById(R.id.music_tv_time);
			holder.video_sp = (ImageView) convertView.findViewById(R.id.video_cut_iv);
			holder.play_state_button = (Button) convertView.findViewById(R.id.music_static_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final VideoModel video = videos.get(position);

		holder.video_sp.setVisibility(View.GONE);

		if (video.getVideoTitle() != null) {
			holder.musicName.setText(video.getVideoTitle());
		} else {
			holder.musicName.setText(video.getVideoName());
		}
		holder.musicAuthor.setVisibility(View.GONE);
		holder.play_state_button.setVisibility(View.GONE);

		// Both cases below need a tracked row and a named infoModel; infoModel is read at bind
		// time and again at click time.
		if (currentpos != 102903 && FileFlyApplication.infoModel != null
				&& FileFlyApplication.infoModel.getName() != null && video != null) {
			// First case: the row equals currentpos, the media type is 2 and the path matches.
			// Second case: currentpos is 0 and this video's path equals both the media path and
			// its own name, whatever the row's position.
			if ((position == currentpos && FileFlyApplication.infoModel.getMediaType() == 2 && video
					.getVideoPath().equals(FileFlyApplication.infoModel.getMediaPath()))
					|| (video.getVideoPath().equals(FileFlyApplication.infoModel.getMediaPath()) && currentpos == 0 && video
							.getVideoPath().equals(video.getVideoName()))) {
				holder.play_state_button.setVisibility(View.VISIBLE);
				holder.play_state_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// FLAG_ACTIVITY_NEW_TASK allows starting from the parent's context even
						// when it is not an Activity; the film name is read when clicked, not when
						// bound.
						if (istrans && video != null) {
							Intent intent = new Intent(parent.getContext(),
									FileFlyVideoPlayActivity.class);
							intent.putExtra("filmName", FileFlyApplication.infoModel.getName());
							intent.putExtra("isTvShow", true);
							FileFlyConstants.isSiderBar = true;
							PushVideoservice.isOnline = true;
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							parent.getContext().startActivity(intent);
						}

					}
				});
			}

		}

		String time = formatTime((int) video.getDuration());
		holder.musicTime.setText(time);

		vedioManager.displayImage(holder.musicAblum, video.getVideoPath(),(int) (84), (int)(84));

		return convertView;
	}

	/**
	 * Takes milliseconds and truncates to whole seconds. For example, 3723500 gives 3723 s, 62 min
	 * and 1 h, then the remainders 3 s and 2 min, so "01:02:03". Hours are not wrapped, so 100 h
	 * prints as "100:00:00".
	 */
	String formatTime(int time) {
		int second = time / 1000;
		int minute, hour;
		minute = second / 60;
		hour = minute / 60;
		second %= 60;
		minute %= 60;
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

	
	
	
	class ViewHolder {

		ImageView musicAblum;

		TextView musicAuthor;

		TextView musicName;

		TextView musicTime;
		ImageView video_sp;
		Button play_state_button;
	}

}
