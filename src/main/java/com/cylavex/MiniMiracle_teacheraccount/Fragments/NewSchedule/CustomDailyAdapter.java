/*
 * Feeds a five-cell grid, one cell per weekday from Sunday to Thursday, and each cell holds its
 * own vertical list of that day's schedule slots. getView takes the day's subject list and the
 * matching key list from the keys map, then passes both to a new AgendaAdapter with the day code,
 * the class and the fragment manager. That adapter then binds and edits the slots.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments.NewSchedule;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;
import java.util.Map;

public class CustomDailyAdapter extends BaseAdapter
{
    Context context;
    FragmentManager manager;
  /**
   * Each day's keys list is looked up by its day code, so row n of a day writes under that day's keys[n].
   */
  ArrayList<String> sunday, monday, tuesday, wednesday, thursday;
  /**
   * Day code ("Sun" to "Thu") to the database child keys of that day's slots.
   */
  Map<String, ArrayList<String>> keys;
  LayoutInflater inflater;
  String editedClass;
    public CustomDailyAdapter(Context applicationContext, ArrayList<String> sun, ArrayList<String> mon, ArrayList<String> tues,
              ArrayList<String> wed, ArrayList<String> thur, Map<String, ArrayList<String>> k, FragmentManager mg, String clss)
  {
    this.context = applicationContext;
    sunday = sun;
    monday = mon;
    tuesday = tues;
    wednesday = wed;
    thursday = thur;
    keys = k;
    manager = mg;
    editedClass = clss;
    inflater = (LayoutInflater.from(applicationContext));
  }
  @Override
  public int getCount()
  {
    // One cell per weekday, Sun to Thu.
    return 5;
  }
  @Override
  public Object getItem(int i)
  {
    // Cells are built from the day lists by position, so no item object or stable id is offered.
    return null;
  }
  @Override
  public long getItemId(int i)
  {
    return 0;
  }
  @Override
  public View getView(int i, View view, ViewGroup viewGroup)
  {
    // A fresh cell is inflated on every call and any recycled view is ignored, so each call also
    // builds a new AgendaAdapter with its own edit dialog view.
    view = inflater.inflate(R.layout.activity_daily_gridview, null);

    RecyclerView daily_RecyclerView = (RecyclerView) view.findViewById(R.id.daily_RecyclerView);
    daily_RecyclerView.setLayoutManager(new LinearLayoutManager(context));
    // Each grid cell shows one weekday's column
    if (i == 0)
    {
      // The day code passed here becomes the child key in the saved schedule path.
      AgendaAdapter adapter = new AgendaAdapter(context, manager, sunday, keys.get("Sun"), "Sun", editedClass);
      daily_RecyclerView.setAdapter(adapter);
    }
    else if (i == 1)
    {
      AgendaAdapter adapter = new AgendaAdapter(context, manager, monday, keys.get("Mon"),"Mon", editedClass);
      daily_RecyclerView.setAdapter(adapter);
    }
    else if (i == 2)
    {
      AgendaAdapter adapter = new AgendaAdapter(context, manager, tuesday, keys.get("Tue"),"Tue", editedClass);
      daily_RecyclerView.setAdapter(adapter);
    }
    else if (i == 3)
    {
      AgendaAdapter adapter = new AgendaAdapter(context, manager, wednesday, keys.get("Wed"),"Wed", editedClass);
      daily_RecyclerView.setAdapter(adapter);
    }
    else if (i == 4)
    {
      AgendaAdapter adapter = new AgendaAdapter(context, manager, thursday, keys.get("Thu"),"Thu", editedClass);
      daily_RecyclerView.setAdapter(adapter);
    }

    // A position outside 0 to 4 would return a cell whose list has no adapter; getCount keeps
    // positions within that range.
    return view;
  }
}
