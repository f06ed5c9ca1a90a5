package com.almevel.mediacontactlib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.almevel.peltalia.R;

import app.kiosk.ui.KioskCountdownTimer;
import app.kiosk.ui.ProxySettings;

import java.util.ArrayList;

/**
 * Message box of the client (extras Title, Message, Delay in seconds, -1 for none, and idMessage for a
 * message kept in the pending list of the service): closes on OK, or by itself once the delay ran
 * out, counting down in its text. A box the core opened (Steps.MessageBox, extra Button) tells the core
 * once it is closed.
 */
public class McMessageBoxActivity extends Activity {
    public String messageText = "";
    public TextView messageView;
    public KioskCountdownTimer countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcmessagebox);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        setTitle(extras.getString("Title", ""));
        messageText = extras.getString("Message", "");
        messageView = findViewById(R.id.mcmessagebox_message);
        messageView.setText(messageText);
        findViewById(R.id.mcmessagebox_ok).setOnClickListener(view -> finish());
        int delay = extras.getInt("Delay", -1);
        if (delay > 0) {
            countdown = new KioskCountdownTimer(this, delay * 1000L);
            countdown.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (countdown != null) {
            countdown.cancel();
        }
        if (isFinishing() && getIntent().hasExtra("Button")) {
            InterfaceJNI.CloseMessageBox(getIntent().getIntExtra("Button", 0));
        }
        // A message shown from the pending list leaves it once the box is closed.
        String idMessage = getIntent().getStringExtra("idMessage");
        if (isFinishing() && idMessage != null) {
            ProxySettings store = new ProxySettings(6, this);
            ArrayList<String> ids = store.getList("pref_array_mc_id_message_and_title");
            int index = ids.indexOf(idMessage);
            if (index != -1) {
                ArrayList<String> titles = store.getList("pref_array_mc_message_title");
                ArrayList<String> bodies = store.getList("pref_array_mc_message_body");
                ids.remove(index);
                if (index < titles.size()) {
                    titles.remove(index);
                }
                if (index < bodies.size()) {
                    bodies.remove(index);
                }
                store.putList("pref_array_mc_id_message_and_title", ids);
                store.putList("pref_array_mc_message_title", titles);
                store.putList("pref_array_mc_message_body", bodies);
            }
        }
        super.onDestroy();
    }
}
