/*
 * Binds MusicModel rows into the audio_list_single layout through a ViewHolder cached in each
 * row's tag. Each bind resets the album icon to the default image and asks MusicManager to load
 * the album art. It shows the title or else the file name, and hides the author when the artist is
 * "<unknown>". A static Handler keeps currentpos and istrans for all instances; getView reads them
 * with FileFlyApplication.infoModel to pick the row that shows a play button, and that button
 * opens FileFlyMusicPlayActivity.
 */
package com.raltenex.haier.filefly.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.raltenex.haier.filefly.model.MediaInfoModel;
import com.raltenex.haier.filefly.model.MusicModel;
import com.raltenex.haier.filefly.music.FileFlyMusicPlayActivity;
import com.raltenex.haier.filefly.music.MusicManager;
import com.raltenex.haier.tvrc.R;
import com.raltenex.utils.LogUtil;

import java.util.List;

public class MusicAdapter extends BaseAdapter {

	private List<MusicModel> musics;

	private LayoutInflater mInflater;

	private Context mContext;
	
	private MediaInfoModel infoModel;
	
	private MusicManager musicManager = null;
	
	/**
	 * Set true only by message 816 and false by message 102903; the click listener requires it
	 * before starting playback.
	 */
	private static boolean istrans = false;
	
	/**
	 * 102903 is the reset value, and getView shows no play button while currentpos holds it.
	 */
	private static int currentpos = 102903;

	// 处理handleMessage消息的Handler
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 816){
				currentpos = msg.arg1;
				istrans = true;
			}else if(msg.what == 102903){
				currentpos = 102903;
				istrans = false;
			}
		};
	};

	public MusicAdapter(List<MusicModel> audios, Context context,MusicManager musicManager) {
		mContext = context;
		musics = audios;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.musicManager=musicManager;
	}

	/**
	 * Swaps in the given list reference as is, then tells attached views to rebind.
	 */
	public void changeAdapterDatas(List<MusicModel> audios) {

		musics = audios;
		// 通知数据改变
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// 当音乐为null时返回0
		return musics != null ? musics.size() : 0;
	}

	@Override
	public MusicModel getItem(int position) {
		return musics != null ? musics.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		// 当音乐为null时返回0
		return musics != null ? musics.get(position).getMusId() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Snapshot of the global media info, used later by the click listener below.
		infoModel = FileFlyApplication.infoModel;
		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.audio_list_single, parent,
					false);

			holder.musicAblum = (ImageView) convertView.findViewById(R.id.icon);

			holder.musicAuthor = (TextView) convertView
					.findViewById(R.id.music_tv_author);

			holder.musicName = (TextView) convertView
					.findViewById(R.id.audio_file_name);

			holder.musicTime = (TextView) convertView
					.findViewById(R.id.music_tv_time);
			
			holder.play_state_button = (Button) convertView.findViewById(R.id.music_static_play);
			
			holder.video_cut_iv = (ImageView) convertView
					.findViewById(R.id.video_cut_iv);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		MusicModel music = musics.get(position);
		// Reset before the new art is requested, so a recycled row does not keep the previous
		// song's art in the meantime.
		holder.musicAblum.setImageResource(R.drawable.default_music);
		LogUtil.e("zhao","bitmap"+music.getAlbumPath());
		holder.musicAblum.setTag(music.getAlbumPath());
		musicManager.displayImage(holder.musicAblum, music.getAlbumPath(), holder.musicAblum.getWidth(),holder.musicAblum.getHeight());

		// 获取音乐名
		if (music.getMusTitle() != null) {
			holder.musicName.setText(music.getMusTitle());
		} else {
			holder.musicName.setText(music.getMusName());

		}

		// 获取音乐家
		holder.musicAuthor.setText(music.getArtists());
		
		holder.play_state_button.setVisibility(View.INVISIBLE);
		
		// equals is called on getArtists, so it must not return null here.
		if(music.getArtists().equals("<unknown>")){
			holder.video_cut_iv.setVisibility(View.INVISIBLE);
			holder.musicAuthor.setVisibility(View.INVISIBLE);
		}else{
			holder.video_cut_iv.setVisibility(View.VISIBLE);
			holder.musicAuthor.setVisibility(View.VISIBLE);
		}
		
		
		
		holder.play_state_button.setTag(position);

		   // && binds tighter than ||, so the button shows either for a non-zero row equal to
		   // currentpos while the media type is 1, or when currentpos is 0 and this song's path
		   // equals infoModel's music name. In both cases currentpos must not be 102903 and
		   // infoModel and its name must be non-null. For example, currentpos 3 with type 1 shows
		   // it only on row 3.
		   if(currentpos!=102903 && FileFlyApplication.infoModel != null && FileFlyApplication.infoModel.getName() != null &&
				   (position != 0 && position == currentpos && FileFlyApplication.infoModel.getMediaType() == 1 ||
				   (currentpos == 0 && music.getMusPath().equals(infoModel.getMusicName())))){
				
				 holder.play_state_button.setVisibility(View.VISIBLE);
				
				holder.play_state_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Acts only while istrans is set and the snapshot reports that playback is
						// not running; the current position, name and ids are passed on.
						// FLAG_ACTIVITY_NEW_TASK lets the start succeed when mContext is not an
						// Activity.
						if(istrans && infoModel != null && !infoModel.isPlaying()){
							Intent intent = new Intent(mContext,FileFlyMusicPlayActivity.class);
							intent.putExtra("isTvShow", true);
							intent.putExtra("position", infoModel.getCurrentPosition());
							intent.putExtra("filmName", infoModel.getName());
							intent.putExtra("_ids", infoModel.getIds());
							FileFlyConstants.isSiderBar = true;
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
		
						}
					}
				});
		
				
			 
		   }

		// Shows the raw duration value without formatting.
		holder.musicTime.setText(String.valueOf(music.getDuration()));

		return convertView;
	}

	/**
	 * 列表项控件缓存
	 */
	class ViewHolder {

		ImageView musicAblum;

		TextView musicAuthor;

		TextView musicName;

		TextView musicTime;
		
		Button play_state_button;
		
		ImageView video_cut_iv;
	}

}
