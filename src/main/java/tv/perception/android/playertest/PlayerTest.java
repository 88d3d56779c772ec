/*
 * Runs a test screen for video playback with an engine spinner, a format spinner, a grid of sample
 * sources and a panel for typing a URL. onCreate binds the views, and setupViews fills the
 * spinners and attaches the listeners. Choosing an engine refills the format spinner and switches
 * the player engine. Choosing a format reloads the grid from PlayerTestSources and shows or hides
 * the URL panel. Tapping a source or the panel's button starts playback of that URL through
 * PlayerManager, and the static helpers that take a PlayerTest let the anonymous listeners reach
 * the private members.
 */
package tv.perception.android.playertest;

import app.content.VideoPlayerEngine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.resources.LayoutIds;
import app.ids.NotificationTheme;
import app.ids.ResourceIds;

import options.PlayerOption;

import java.util.List;

import tv.perception.android.App;
import tv.perception.android.player.PlayerManager;
import tv.perception.android.player.PlayerNotificationReceiver;

public class PlayerTest extends AppCompatActivity
{
    private Toolbar toolbar;
    private Spinner engineSpinner;
    private Spinner formatSpinner;
    private GridView sourceGrid;
    private LinearLayout customUrlLayout;
    private EditText urlInput;
    private Button addButton;

    AdapterView.OnItemSelectedListener engineSelectListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            PlayerOption option = (PlayerOption)parent.getItemAtPosition(position);
            // Only ExoPlayer v2 is offered the adaptive formats (Dash, Smooth and Extractor); any
            // other engine gets the five basic ones.
            if (option.getValue() == PlayerOptions.EngineType.EXO_2.ordinal())
            {
                PlayerTest playerTest = PlayerTest.this;
                PlayerTest.populateSpinner(playerTest, PlayerTest.getFormatSpinner(playerTest), PlayerOptions.getAllFormats());
            }
            else
            {
                PlayerTest playerTest = PlayerTest.this;
                PlayerTest.populateSpinner(playerTest, PlayerTest.getFormatSpinner(playerTest), PlayerOptions.getFormats());
            }
            // EngineType lists the engines in VideoPlayerEngine's order, so the value is the
            // engine's ordinal. An option with no matching engine still changes the format list
            // but keeps the current engine. After switching, the STOP action is sent to
            // PlayerNotificationReceiver.
            if (option.getValue() < VideoPlayerEngine.values().length)
            {
                VideoPlayerEngine.select(VideoPlayerEngine.values()[option.getValue()]);
                Intent intent = new Intent(App.getContext(), PlayerNotificationReceiver.class);
                intent.setAction("tv.perception.android.STOP");
                App.getContext().sendBroadcast(intent);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };

    AdapterView.OnItemSelectedListener formatSelectListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            PlayerOption option = (PlayerOption)parent.getItemAtPosition(position);
            PlayerTest playerTest = PlayerTest.this;
            // The option value is a StreamFormat ordinal, so values()[value] gives the constant
            // back; for example, Custom has value 4 and maps to CUSTOM, whose sources then fill
            // the grid.
            PlayerTest.populateSources(playerTest, PlayerTest.getSourceGrid(playerTest), PlayerTestSources.getSources(PlayerOptions.StreamFormat.values()[option.getValue()]));
            // Only the Custom format shows the URL panel, and every other format hides it.
            if (option.getValue() == PlayerOptions.StreamFormat.CUSTOM.ordinal()) {
                PlayerTest.setCustomUrlVisibleFor(PlayerTest.this, true);
            } else {
                PlayerTest.setCustomUrlVisibleFor(PlayerTest.this, false);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };

    AdapterView.OnItemClickListener sourceClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            SourceItem sourceItem = (SourceItem)parent.getItemAtPosition(position);
            // The format comes from the spinner's current selection, not from the tapped item.
            PlayerOption option = (PlayerOption)PlayerTest.getFormatSpinner(PlayerTest.this).getSelectedItem();
            PlayerTest.startPlayback(PlayerTest.this, sourceItem.getUrl(), PlayerOptions.StreamFormat.values()[option.getValue()]);
        }
    };

    View.OnClickListener addClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Acts only for the custom URL button's id, and an empty input is ignored.
            if (view.getId() == ResourceIds.customUrlButton)
            {
                String url = PlayerTest.getUrlInput(PlayerTest.this).getText().toString();
                if (!url.isEmpty())
                {
                    PlayerOption option = (PlayerOption)PlayerTest.getFormatSpinner(PlayerTest.this).getSelectedItem();
                    PlayerTest.startPlayback(PlayerTest.this, url, PlayerOptions.StreamFormat.values()[option.getValue()]);
                }
            }
        }
    };

    /**
     * These static helpers give the anonymous listeners access to the activity's private fields
     * and methods.
     */
    static EditText getUrlInput(PlayerTest playerTest) {
        return playerTest.urlInput;
    }

    static GridView getSourceGrid(PlayerTest playerTest)
    {
        return playerTest.sourceGrid;
    }

    static Spinner getFormatSpinner(PlayerTest playerTest)
    {
        return playerTest.formatSpinner;
    }

    static void setCustomUrlVisibleFor(PlayerTest playerTest, boolean visible)
    {
        playerTest.setCustomUrlVisible(visible);
    }

    static void startPlayback(PlayerTest playerTest, String url, PlayerOptions.StreamFormat format)
    {
        playerTest.playUrl(url, format);
    }

    static void populateSources(PlayerTest playerTest, GridView gridView, SourceItem[] sources)
    {
        playerTest.setSourceAdapter(gridView, sources);
    }

    static void populateSpinner(PlayerTest playerTest, Spinner spinner, List<PlayerOption> items)
    {
        playerTest.setSpinnerItems(spinner, items);
    }

    /**
     * Each time the panel is shown, its input and button are looked up again, the input is reset
     * to a sample playlist URL and the click listener is attached again. Any typed URL is
     * therefore replaced whenever Custom is chosen again. urlInput is assigned only here, so it
     * stays null until the panel has been shown once.
     */
    private void setCustomUrlVisible(boolean visible)
    {
        if (visible)
        {
            this.customUrlLayout.setVisibility(View.VISIBLE);
            this.urlInput = ((EditText)this.customUrlLayout.findViewById(ResourceIds.customUrlInput));
            this.urlInput.setText("http://playertest.longtailvideo.com/adaptive/captions/playlist.m3u8");
            this.addButton = ((Button)this.customUrlLayout.findViewById(ResourceIds.customUrlButton));
            this.addButton.setOnClickListener(this.addClickListener);
            return;
        }
        this.customUrlLayout.setVisibility(View.GONE);
    }

    /**
     * The adapters are set before the listeners are attached. The engine selection is taken from
     * the engine currently chosen in VideoPlayerEngine, which relies on the spinner listing
     * engines in that enum's order.
     */
    private void setupViews()
    {
        setSpinnerItems(this.engineSpinner, PlayerOptions.getEngines());
        setSpinnerItems(this.formatSpinner, PlayerOptions.getFormats());
        this.engineSpinner.setOnItemSelectedListener(this.engineSelectListener);
        this.formatSpinner.setOnItemSelectedListener(this.formatSelectListener);
        this.engineSpinner.setSelection(VideoPlayerEngine.getSelected().ordinal());
        // Fills the grid from the format spinner's current item, which is position 0 of the
        // freshly set adapter until the user picks another.
        PlayerOption option = (PlayerOption)this.formatSpinner.getSelectedItem();
        setSourceAdapter(this.sourceGrid, PlayerTestSources.getSources(PlayerOptions.StreamFormat.values()[option.getValue()]));
        this.sourceGrid.setOnItemClickListener(sourceClickListener);
    }

    public static void launch(Context context)
    {
        context.startActivity(new Intent(context, PlayerTest.class));
    }

    private void playUrl(String url, PlayerOptions.StreamFormat format)
    {
        // Hands the URL to PlayerManager, with this activity as the context.
        PlayerManager.getInstance().playCustomUrl(this, url, 0L);
    }

    private void setSourceAdapter(GridView gridView, SourceItem[] sources)
    {
        // The ArrayAdapter shows each SourceItem in a one-line row through its toString.
        gridView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, sources));
    }

    private void setSpinnerItems(Spinner spinner, List<PlayerOption> items)
    {
        // The closed spinner uses the compact item layout and the opened list uses the drop-down
        // layout; each PlayerOption is shown through its toString.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate and setContentView so that the inflated views use
        // it.
        setTheme(NotificationTheme.appTheme);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.playerTest);
        this.toolbar = ((Toolbar)findViewById(ResourceIds.toolbar));
        this.toolbar.setTitle("PlayerTest");
        this.engineSpinner = ((Spinner)findViewById(ResourceIds.engineSpinner));
        this.formatSpinner = ((Spinner)findViewById(ResourceIds.formatSpinner));
        this.sourceGrid = ((GridView)findViewById(ResourceIds.sourceGrid));
        this.customUrlLayout = ((LinearLayout)findViewById(ResourceIds.customUrlLayout));
        // setupViews needs every view field looked up above, so it must stay after the lookups.
        setupViews();
    }
}
