/*
 * Shows a grid of Title items through ExerciseItemAdapter, which also gets currentItem, and passes
 * the index stored in a tapped Title to a listener the host sets. newInstance puts the list and
 * currentItem in the arguments. onActivityCreated reads them back, or reads the same two keys from
 * saved state after recreation, where onSaveInstanceState wrote them. The content view is inflated
 * once and reused.
 */
package com.lorrotec.students.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorrotec.client.R;
import com.lorrotec.students.adapter.ExerciseItemAdapter;
import com.lorrotec.students.entity.Title;

import java.util.ArrayList;

public class NumberFragment extends Fragment implements AdapterView.OnItemClickListener{
	public View	contentView;
	public GridView  mGridView;
	public ArrayList<Title> mList;
	private int currentItem;
	
	/**
	 * The list goes in as Serializable, so every Title must be serializable, and these keys must
	 * match the ones onActivityCreated and onSaveInstanceState use.
	 */
	public static NumberFragment newInstance(ArrayList<Title> mList,int currentItem){
	 NumberFragment  mFragment = new NumberFragment();
		 Bundle bundle = new Bundle();
		 bundle.putSerializable("data",mList);
		 bundle.putInt("currentItem", currentItem);
		 mFragment.setArguments(bundle);
		 return mFragment;
		
	}
	/**
	 * Create the actual fragment's user interface.
	 *
	 * @param savedInstanceState standard param. If non-null the fragment is
	 *        being re-constructed from a previous saved state.
	 * @param inflater standard param. The LayoutInflater object that can be used
	 *        to inflate any views.
	 * @param container standard param. If non-null, this is the parent view that
	 *        the fragment's UI will be added to as a child
	 */
	public View onCreateView(
			Bundle savedInstanceState,
			LayoutInflater inflater,
			ViewGroup container) {
		// Reused across view recreations. It is detached from any previous parent first, because
		// adding a view that already has a parent throws IllegalStateException.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_select_number, null);
		}
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}
	/**
	 * Delegates to the three-argument overload, with the parameters reordered.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return onCreateView(savedInstanceState, inflater, container);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mGridView =(GridView)contentView.findViewById(R.id.exersice_gridview);
		if (savedInstanceState != null) {
			mList = (ArrayList<Title>) savedInstanceState.getSerializable("data");
			currentItem = savedInstanceState.getInt("currentItem");
		}else{
			Bundle bundle = getArguments();
			mList = (ArrayList<Title>) bundle.getSerializable("data");
			currentItem = bundle.getInt("currentItem");
		}
		ExerciseItemAdapter mAdapter = new ExerciseItemAdapter(getActivity(),mList,currentItem);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    outState.putInt("currentItem", currentItem);
	    outState.putSerializable("data",  mList);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * position indexes mList directly, since the grid has no header. The listener gets the Title's
	 * stored index, not the grid position, and nothing happens if no listener is set.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(mListener!=null){
			mListener.onItemClick(mList.get(position).getIndex());
		}
	}
	private OnGridViewItemClickListener mListener;
	public void setOnGridViewItemClickListener(OnGridViewItemClickListener mListener){
		this.mListener = mListener;
	}
	
	public interface OnGridViewItemClickListener{
		public void onItemClick(int position);
	}


    
}
