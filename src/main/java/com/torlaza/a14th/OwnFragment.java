/*
 * Lists the user's own events in a RecyclerView, reusing the layout of a day's cards with its
 * progress bar hidden. The activity-scoped DatesViewModel is shared with the holiday list, and its
 * ad is pushed into the adapter's first row as it arrives. The list is re-read on each resume. The
 * context menu edits an event through MainActivity.openNewEvent or deletes it from the store.
 */
package com.torlaza.a14th;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaza.a14th.common.models.Event;
import com.torlaza.a14th.ui.dates.DatesViewModel;

/**
 * The user's own greetings (Event.getOwn), with the native ad on the first row. A long press on
 * one opens "Изменить" (NewEvent) and "Удалить".
 */
public class OwnFragment extends Fragment {
    CardsListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_day, container, false);
        // The own events are read from the store at once, so there is nothing to wait for.
        view.findViewById(R.id.progress).setVisibility(View.GONE);
        RecyclerView list = view.findViewById(R.id.cardsList);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CardsListAdapter(this, Event.getOwn(getContext()));
        list.setAdapter(adapter);

        // Scoping the view model to the activity shares its ad with the holiday list. Observing
        // with the view's lifecycle stops the updates once this view is destroyed.
        new ViewModelProvider(requireActivity()).get(DatesViewModel.class).init(getActivity())
                .getAd().observe(getViewLifecycleOwner(), ad -> {
                    adapter.setNativeResp(new String[]{ad.text, ad.logo, ad.url});
                    // Only the first row holds the ad, so only that row is redrawn.
                    adapter.notifyItemChanged(0);
                });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // an event edited in NewEvent may have left the list or changed
        adapter.addEvents(Event.getOwn(getContext()));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu acts on the event at the adapter's current position.
        Event event = adapter.events.get(adapter.getPosition());
        // The action is picked by the item's title: "Изменить" edits, and any other title deletes.
        if (item.getTitle().toString().equals("Изменить")) {
            ((MainActivity) requireActivity()).openNewEvent(event);
        } else {
            Event.delete(event.id);
            adapter.notifyDataSetChanged();
        }
        return true;
    }
}
