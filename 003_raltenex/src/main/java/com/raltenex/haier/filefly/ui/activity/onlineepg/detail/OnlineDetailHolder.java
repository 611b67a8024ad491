/*
 * Holds references to the detail screen's views so the listener can fill them and attach click
 * handlers. findView must run after setContentView; the activity calls it in onCreate, and until
 * then every getter returns null.
 */
package com.raltenex.haier.filefly.ui.activity.onlineepg.detail;

import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenex.haier.filefly.R;

public class OnlineDetailHolder {
	/**
	 * Poster image, filled from the logo URL on a worker thread.
	 */
	private ImageView film_img;
	/**
	 * Bound to the protagonist view and filled with the actor text.
	 */
	private TextView director_txt;
	/**
	 * Bound to the director view and filled with the director text.
	 */
	private TextView dir_txt;
	private TextView source_txt;
	private TextView name_txt;
	private TextView intro_txt;
	private TextView total_txt;
	private TextView home;
	private Button fly_btn;
	/**
	 * Episode grid; its cells and height are set by setAdapter.
	 */
	private GridView gridview;
	/**
	 * Tapping it runs a search with the film_name text.
	 */
	private TextView search_txt;
	/**
	 * Search input box, not the title display; name_txt shows the title.
	 */
	private EditText film_name;
	private OnlineDetailActivity onlineDetailActivity;
	
	public OnlineDetailHolder(OnlineDetailActivity onlineDetailActivity){
		this.onlineDetailActivity = onlineDetailActivity;
	}
	
	/**
	 * Each lookup casts the found view, so a layout whose view of that id has another type fails
	 * here.
	 */
	public void findView(){			
		film_img = (ImageView) onlineDetailActivity.findViewById(R.id.film_image);
		director_txt= (TextView) onlineDetailActivity.findViewById(R.id.protagonist);
		dir_txt = (TextView) onlineDetailActivity.findViewById(R.id.director);	
		source_txt = (TextView) onlineDetailActivity.findViewById(R.id.film_source);		
		name_txt = (TextView) onlineDetailActivity.findViewById(R.id.film_name);
		home = (TextView) onlineDetailActivity.findViewById(R.id.home);
		intro_txt = (TextView) onlineDetailActivity.findViewById(R.id.film_intro);		
		total_txt = (TextView) onlineDetailActivity.findViewById(R.id.total);
		fly_btn = (Button) onlineDetailActivity.findViewById(R.id.fly_btn);
		gridview = (GridView) onlineDetailActivity.findViewById(R.id.diversity_view);
		search_txt = (TextView) onlineDetailActivity.findViewById(R.id.search);	
		film_name = (EditText) onlineDetailActivity.findViewById(R.id.edit_text);
	}

	public GridView getGridview() {
		return gridview;
	}

	public Button getFly_btn() {
		return fly_btn;
	}

	public ImageView getFilm_img() {
		return film_img;
	}

	public TextView getDirector_txt() {
		return director_txt;
	}

	public TextView getDir_txt() {
		return dir_txt;
	}

	public TextView getSource_txt() {
		return source_txt;
	}

	public TextView getName_txt() {
		return name_txt;
	}

	public TextView getSearch_txt() {
		return search_txt;
	}

	public TextView getIntro_txt() {
		return intro_txt;
	}

	public TextView getTotal_txt() {
		return total_txt;
	}

	public TextView getHome() {
		return home;
	}

	public EditText getFilm_name() {
		return film_name;
	}
	
}
