/*
 * Keeps references to the music playback screen's widgets so the owning activity and its helpers
 * can reach them without repeated lookups. The constructor only stores the activity. findViews
 * then resolves each widget field by resource id from that activity's current layout, hides the
 * album image and passes display metrics to the gallery view. Getters return null until findViews
 * has run. A later findViews call overwrites anything the setters put in.
 */
package com.raltenex.haier.filefly.music;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raltenex.haier.filefly.music.lyric.LyricView;
import com.raltenex.haier.filefly.screens.views.FlingGalleryView;
import com.raltenex.haier.tvrc.R;

public class FileFlyMusicPlayHolder {
	/**
	 * Filled by findViews. Play, previous, next and transport are looked up under video_* ids, so
	 * the layout must define those ids or the fields stay null.
	 */
	private Button music_btn_model_1, play_btn, previous_btn, next_btn,
			transport_btn, music_play_back, voice_up_btn, voice_down_btn;
	/**
	 * Wrapper layouts for some buttons, each found under the button's id with a _1 suffix; for
	 * example, previous_btn_bg comes from video_previous_1.
	 */
	private LinearLayout music_play_back_1, next_btn_bg, previous_btn_bg,
			transport_btn_1;
	/**
	 * The holder only stores these views; their text is set by callers.
	 */
	private TextView musicAlum, musicSinger, musicName, currentDuration,
			totalDuration,filefly_status;
	private SeekBar seekBar,vol_seekbar;
	/**
	 * The volume containers have getters but no setters, so findViews is the only way to fill
	 * them.
	 */
	private RelativeLayout musicModel,vol_layout,filefly_vol_icon,filefly_vol_plus,filefly_vol_minus,filefly_vol_layout;
	
	private ImageButton filefly_vol_icon_button,filefly_vol_plus_button,filefly_vol_minus_button;
	/**
	 * Source of every findViewById call and of the window manager used for display metrics; set
	 * once in the constructor.
	 */
	private FileFlyMusicPlayActivity fileFlyMusicPlayActivity;
	private ImageView albumImView,filefly_status_img;
	/**
	 * findViews dereferences this directly, so the layout must contain music_linearLayout.
	 */
	private FlingGalleryView musicLayout;
	private LinearLayout music_image;
	/**
	 * findViews gives this view a top padding of 32 pixels, which a replacement passed to
	 * setLyricView would not receive.
	 */
	private LyricView lyricView;

	public ImageView getAlbumImView() {
		return albumImView;
	}
	public void setAlbumImView(ImageView albumImView) {
		this.albumImView = albumImView;
	}

	//音量
	public RelativeLayout getVol_layout() {
		return vol_layout;
	}
	public SeekBar getVol_seekbar() {
		return vol_seekbar;
	}
	public RelativeLayout getFilefly_vol_layout() {
		return filefly_vol_layout;
	}
	public ImageButton getFilefly_vol_icon_button() {
		return filefly_vol_icon_button;
	}
	public RelativeLayout getFilefly_vol_icon() {
		return filefly_vol_icon;
	}
	public ImageButton getFilefly_vol_plus_button() {
		return filefly_vol_plus_button;
	}
	public RelativeLayout getFilefly_vol_plus() {
		return filefly_vol_plus;
	}
	public ImageButton getFilefly_vol_minus_button() {
		return filefly_vol_minus_button;
	}
	public RelativeLayout getFilefly_vol_minus() {
		return filefly_vol_minus;
	}
	
	

	public Button getMusic_play_back() {
		return music_play_back;
	}

	public LinearLayout getMusic_play_back_1() {
		return music_play_back_1;
	}

	public void setMusic_play_back_1(LinearLayout music_play_back_1) {
		this.music_play_back_1 = music_play_back_1;
	}

	public void setMusic_play_back(Button music_play_back) {
		this.music_play_back = music_play_back;
	}

	public LyricView getLyricView() {
		return lyricView;
	}

	public void setLyricView(LyricView lyricView) {
		this.lyricView = lyricView;
	}

	public TextView getMusicAlum() {
		return musicAlum;
	}

	public void setMusicAlum(TextView musicAlum) {
		this.musicAlum = musicAlum;
	}

	public TextView getMusicSinger() {
		return musicSinger;
	}

	public void setMusicSinger(TextView musicSinger) {
		this.musicSinger = musicSinger;
	}

	public TextView getMusicName() {
		return musicName;
	}

	public void setMusicName(TextView musicName) {
		this.musicName = musicName;
	}

	public TextView getCurrentDuration() {
		return currentDuration;
	}

	public void setCurrentDuration(TextView currentDuration) {
		this.currentDuration = currentDuration;
	}

	public TextView getTotalDuration() {
		return totalDuration;
	}

	public void setTotalDuration(TextView totalDuration) {
		this.totalDuration = totalDuration;
	}

	public Button getPlay_btn() {
		return play_btn;
	}

	public void setPlay_btn(Button play_btn) {
		this.play_btn = play_btn;
	}

	public Button getPrevious_btn() {
		return previous_btn;
	}

	public void setPrevious_btn(Button previous_btn) {
		this.previous_btn = previous_btn;
	}

	public Button getNext_btn() {
		return next_btn;
	}

	public void setNext_btn(Button next_btn) {
		this.next_btn = next_btn;
	}

	public Button getTransport_btn() {
		return transport_btn;
	}

	public LinearLayout getTransport_btn_1() {
		return transport_btn_1;
	}

	public void setTransport_btn_1(LinearLayout transport_btn_1) {
		this.transport_btn_1 = transport_btn_1;
	}

	public void setTransport_btn(Button transport_btn) {
		this.transport_btn = transport_btn;
	}

	public Button getVoice_up_btn() {
		return voice_up_btn;
	}

	public void setVoice_up_btn(Button voice_up_btn) {
		this.voice_up_btn = voice_up_btn;
	}

	public Button getVoice_down_btn() {
		return voice_down_btn;
	}

	public void setVoice_down_btn(Button voice_down_btn) {
		this.voice_down_btn = voice_down_btn;
	}

	public SeekBar getSeekBar() {
		return seekBar;
	}

	public void setSeekBar(SeekBar seekBar) {
		this.seekBar = seekBar;
	}

	/**
	 * No view is resolved here, so findViews must be called once the activity's layout is set,
	 * before any getter is useful.
	 */
	public FileFlyMusicPlayHolder(FileFlyMusicPlayActivity fileFlyMusicPlayActivity) {
		this.fileFlyMusicPlayActivity = fileFlyMusicPlayActivity;
	}

	public RelativeLayout getMusicModel() {
		return musicModel;
	}

	public void setMusicModel(RelativeLayout musicModel) {
		this.musicModel = musicModel;
	}

	public LinearLayout getPrevious_btn_bg() {
		return previous_btn_bg;
	}

	public void setPrevious_btn_bg(LinearLayout previous_btn_bg) {
		this.previous_btn_bg = previous_btn_bg;
	}

	public LinearLayout getNext_btn_bg() {
		return next_btn_bg;
	}

	public void setNext_btn_bg(LinearLayout next_btn_bg) {
		this.next_btn_bg = next_btn_bg;
	}

	/**
	 * Must run after the activity has set the layout holding these ids. lyricView, albumImView and
	 * musicLayout are used directly, so a missing one throws a NullPointerException. Calling it
	 * again repeats both the lookups and the setup steps.
	 */
	public void findViews() {
		musicLayout = (FlingGalleryView) fileFlyMusicPlayActivity
				.findViewById(R.id.music_linearLayout);
		musicAlum = (TextView) fileFlyMusicPlayActivity
				.findViewById(R.id.music_alum);
		musicSinger = (TextView) fileFlyMusicPlayActivity
				.findViewById(R.id.music_singer);
		musicName = (TextView) fileFlyMusicPlayActivity
				.findViewById(R.id.music_name);
		currentDuration = (TextView) fileFlyMusicPlayActivity
				.findViewById(R.id.control_timer_current);
		totalDuration = (TextView) fileFlyMusicPlayActivity
				.findViewById(R.id.control_timer_total);
		musicModel = (RelativeLayout) fileFlyMusicPlayActivity
				.findViewById(R.id.music_btn_model);

		// music_btn_model_1
		music_btn_model_1 = (Button) fileFlyMusicPlayActivity
				.findViewById(R.id.music_btn_model_1);

		play_btn = (Button) fileFlyMusicPlayActivity
				.findViewById(R.id.video_play);
		previous_btn = (Button) fileFlyMusicPlayActivity
				.findViewById(R.id.video_previous);
		previous_btn_bg = (LinearLayout) fileFlyMusicPlayActivity
				.findViewById(R.id.video_previous_1);
		next_btn = (Button) fileFlyMusicPlayActivity
				.findViewById(R.id.video_next);
		next_btn_bg = (LinearLayout) fileFlyMusicPlayActivity
				.findViewById(R.id.video_next_1);

		transport_btn = (Button) fileFlyMusicPlayActivity
				.findViewById(R.id.video_screen);
		transport_btn_1 = (LinearLayout) fileFlyMusicPlayActivity
				.findViewById(R.id.video_screen_1);

		// music_play_back
		music_play_back = (Button) fileFlyMusicPlayActivity
				.findViewById(R.id.music_btn_play_back);
		music_play_back_1 = (LinearLayout) fileFlyMusicPlayActivity
				.findViewById(R.id.music_btn_play_back_1);

		voice_up_btn = (Button) fileFlyMusicPlayActivity
				.findViewById(R.id.controller_higher_voice);
		voice_down_btn = (Button) fileFlyMusicPlayActivity
				.findViewById(R.id.controller_lower_voice);

		lyricView = (LyricView) fileFlyMusicPlayActivity
				.findViewById(R.id.music_tv_lyric);
		// The padding is in raw pixels, not density-scaled, and it also resets left, right and
		// bottom padding to zero.
		lyricView.setPadding(0, 32, 0, 0);

		// seekBar
		seekBar = (SeekBar) fileFlyMusicPlayActivity
				.findViewById(R.id.control_seekbar);
		albumImView = (ImageView) fileFlyMusicPlayActivity
				.findViewById(R.id.music_album_iv);		
		filefly_status = (TextView) fileFlyMusicPlayActivity
				.findViewById(R.id.filefly_status);
		filefly_status_img = (ImageView) fileFlyMusicPlayActivity
				.findViewById(R.id.filefly_status_img);
		music_image=(LinearLayout) fileFlyMusicPlayActivity
				.findViewById(R.id.music_image);
		
		//音量
		vol_layout=(RelativeLayout) fileFlyMusicPlayActivity
				.findViewById(R.id.vol_layout);
		// The volume group pairs a container with an image button for each of the icon, plus and
		// minus parts, looked up under matching ids.
		filefly_vol_layout=(RelativeLayout) fileFlyMusicPlayActivity
				.findViewById(R.id.filefly_vol_layout);//控制音量
		vol_seekbar=(SeekBar) fileFlyMusicPlayActivity.findViewById(R.id.vol_seekbar);
		filefly_vol_icon_button=(ImageButton) fileFlyMusicPlayActivity.findViewById(R.id.filefly_vol_icon_button);
		filefly_vol_plus_button=(ImageButton) fileFlyMusicPlayActivity.findViewById(R.id.filefly_vol_plus_button);
		filefly_vol_minus_button=(ImageButton) fileFlyMusicPlayActivity.findViewById(R.id.filefly_vol_minus_button);
		filefly_vol_icon=(RelativeLayout) fileFlyMusicPlayActivity.findViewById(R.id.filefly_vol_icon);
		filefly_vol_plus=(RelativeLayout) fileFlyMusicPlayActivity.findViewById(R.id.filefly_vol_plus);
		filefly_vol_minus=(RelativeLayout) fileFlyMusicPlayActivity.findViewById(R.id.filefly_vol_minus);
		
		
		
		// INVISIBLE, unlike GONE, keeps the album image's space in the layout while hiding it.
		albumImView.setVisibility(View.INVISIBLE);

		// dm stays unfilled until getMetrics writes the default display's size and density into it
		// in place.
		DisplayMetrics dm = new DisplayMetrics();
		// Screen metrics for the gallery layout
		fileFlyMusicPlayActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Runs after all lookups, so the gallery receives the metrics once per findViews call.
		musicLayout.setDisplayMatrix(dm);
	}

	/**
	 * music_image, filefly_status_img, musicLayout and filefly_status have getters only, so
	 * callers cannot swap them after findViews.
	 */
	public LinearLayout getMusic_image() {
		return music_image;
	}

	public ImageView getFilefly_status_img() {
		return filefly_status_img;
	}

	public FlingGalleryView getMusicLayout() {
		return musicLayout;
	}
	public TextView getFilefly_status() {
		return filefly_status;
	}
	public Button getMusic_btn_model_1() {
		return music_btn_model_1;
	}
	public void setMusic_btn_model_1(Button music_btn_model_1) {
		this.music_btn_model_1 = music_btn_model_1;
	}

}
