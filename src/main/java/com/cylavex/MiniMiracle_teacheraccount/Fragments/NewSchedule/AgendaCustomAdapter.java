/*
 * Feeds a grid one text cell per string in days, reusing the cells the grid hands back.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments.NewSchedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

/**
 * Grid adapter for the day headers of the weekly schedule, one text cell per day.
 */
public class AgendaCustomAdapter extends BaseAdapter
{
  ArrayList<String> days;
  LayoutInflater inflater;
    public AgendaCustomAdapter(Context applicationContext, ArrayList<String> days)
  {
    // The caller's list is kept as is, so the caller and the adapter share it.
    this.days = days;
    inflater = (LayoutInflater.from(applicationContext));
  }
  @Override
  public int getCount()
  {
    return days.size();
  }
  @Override
  public Object getItem(int i)
  {
    return days.get(i);
  }
  @Override
  public long getItemId(int i)
  {
    // The position doubles as the id, so ids are not stable when days changes.
    return i;
  }
  @Override
  public View getView(int i, View view, ViewGroup viewGroup)
  {
    // A recycled view is reused as is. The root of the cell layout must be a TextView for the cast
    // below.
    if (view == null) view = inflater.inflate(R.layout.agenda_day_cell, viewGroup, false);
    ((TextView) view).setText(days.get(i));
    return view;
  }
}
