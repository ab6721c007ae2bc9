/*
 * Shows one ticket: its type, attendee name and company as text, plus a QR code rendered from the
 * ticket's code string. The ticket arrives serialized under the "ticket" extra, and the attendee
 * fields must already be set on it by the launching screen. A button opens an animated watermark
 * dialog.
 */
package no.prinelor.libvaremesse.controllers.tickets;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.EncodeHintType;

import net.glxn.qrgen.android.QRCode;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.BaseSherlockActivity;
import no.prinelor.libvaremesse.models.data.FairTicket;
import no.prinelor.libvaremesse.util.view.AnimatedWatermarkDialog;

public class TicketsDetailActivity extends BaseSherlockActivity {

    private FairTicket ticket;
    private AnimatedWatermarkDialog animatedWatermarkDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_activity);
        ticket = (FairTicket) getIntent().getSerializableExtra("ticket");
        drawTicket();
        // One dialog instance is created per activity and shown again on each button press.
        animatedWatermarkDialog = new AnimatedWatermarkDialog(this);
        findViewById(R.id.show_animated_watermark_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAnimatedWaterMark();
            }
        });
    }

    private void showAnimatedWaterMark() {
        animatedWatermarkDialog.show();
    }

    private void drawTicket() {
        ((TextView) findViewById(R.id.ticket_type)).setText(ticket.Name);
        ((TextView) findViewById(R.id.name)).setText(ticket.getAttendeeName());
        ((TextView) findViewById(R.id.company)).setText(ticket.getAttendeeCompany());
        // The MARGIN hint of 0 asks ZXing for no quiet zone around the code, so the modules fill
        // the bitmap edge to edge.
        Bitmap qrBitmap = ((QRCode) QRCode.from(ticket.QrCode).withHint(EncodeHintType.MARGIN, 0)).bitmap();
        ((ImageView) findViewById(R.id.qr_code)).setImageBitmap(qrBitmap);
    }

}
