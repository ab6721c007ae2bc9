/*
 * Lists the logged-in user's fair tickets and lets the user open one in detail or buy more in a
 * web view. Login state and ticket storage sit in a TicketService taken from the application. When
 * nobody is logged in, the login screen is started for a result; otherwise stored tickets are
 * drawn at once and then refreshed from the network. storedTickets is what drawTickets renders, so
 * each path reloads it from the service before redrawing. onResume also refreshes and redraws, so
 * it runs after onCreate and after the login screen returns.
 */
package no.prinelor.libvaremesse.controllers.tickets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.BaseSherlockActivity;
import no.prinelor.libvaremesse.controllers.tickets.webview.WebViewActivity;
import no.prinelor.libvaremesse.models.data.FairTicket;
import no.prinelor.libvaremesse.models.data.FairTicketResponse;
import no.prinelor.libvaremesse.services.TicketService;
import no.prinelor.libvaremesse.util.CapabilityUtil;

public class TicketsListActivity extends BaseSherlockActivity {
    /**
     * Request code matched in onActivityResult to recognise the login screen's result.
     */
    public static final int LOG_IN_REQUEST = 1;
    private TicketService ticketService;
    private FairTicketResponse storedTickets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_list_activty);
        findViewById(R.id.log_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out and immediately asks for a new login; cancelling that login closes this
                // screen.
                ticketService.logOut(TicketsListActivity.this);
                startLoginFlow();
            }
        });
        findViewById(R.id.buy_tickets_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.openWebView(TicketsListActivity.this, getString(R.string.upgrade_tickets), "https://tickets.example/app/customer/ExampleFair/Changelink?ConfirmationButtonUrl=examplefair://", true);
            }
        });
        // Assigned before the login check, which needs it.
        ticketService = VaremesseApplication.getTicketService(this);
        if (!ticketService.userIsLoggedIn(this)) {
            startLoginFlow();
        } else {
            storedTickets = ticketService.loadTickets(this);
            drawTickets();
            refreshTicketsFromNetwork();
        }
    }

    private void startLoginFlow() {
        startActivityForResult(new Intent(this, LoginActivity.class), LOG_IN_REQUEST);
    }

    private void refreshTicketsFromNetwork() {
        ticketService.updateTicketsFromNetwork(this, new TicketService.LogInCallback() {
            @Override
            public void onSuccess() {
                storedTickets = ticketService.loadTickets(TicketsListActivity.this);
                drawTickets();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed refresh the view is redrawn only when offline, so the no-internet
                // notice appears; other errors leave the stored tickets on screen unchanged.
                if (!CapabilityUtil.isNetworkAvailable(getApplicationContext())) {
                    drawTickets();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // finish() only schedules closing, so the reload and redraw below still run after a
        // cancelled login.
        if ((requestCode == LOG_IN_REQUEST) && (resultCode != RESULT_OK)) {
            finish();
        }
        storedTickets = ticketService.loadTickets(this);
        drawTickets();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshTicketsFromNetwork();
        drawTickets();
    }

    private void drawTickets() {
        ViewGroup ticketContainer = (ViewGroup) findViewById(R.id.ticket_container);
        // Cleared first so that repeated redraws from onCreate, onResume and callbacks don't stack
        // duplicate rows.
        ticketContainer.removeAllViews();
        // When offline, the error layout becomes the first child, above any ticket rows.
        if (!CapabilityUtil.isNetworkAvailable(this)) {
            View.inflate(this, R.layout.no_internet_error, ticketContainer);
        }

        // With no stored tickets, nothing besides the possible error notice is drawn, and name and
        // company keep whatever they showed before.
        if (storedTickets != null) {
            ((TextView) findViewById(R.id.name)).setText(storedTickets.FirstName + " " + storedTickets.LastName);
            ((TextView) findViewById(R.id.company)).setText(storedTickets.Company);
            // When there are tickets, the separate buy button is hidden and a buy entry is
            // appended after the ticket rows instead; when there are none, only the separate
            // button shows.
            if (storedTickets.numberOfTickets() > 0) {
                findViewById(R.id.buy_tickets_container).setVisibility(View.GONE);
                for (final FairTicket ticket : storedTickets.Tickets) {
                    ViewGroup ticketLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.ticket_list_item, ticketContainer, false);
                    ((TextView) ticketLayout.findViewById(R.id.ticket_type)).setText(ticket.Name);
                    ticketLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent showDetailedTicketIntent = new Intent(TicketsListActivity.this, TicketsDetailActivity.class);
                            // Attendee name and company live on the response, not on the ticket,
                            // so they are copied onto the ticket before it is serialized into the
                            // intent for the detail screen.
                            ticket.setAttendeeName(storedTickets.FirstName + " " + storedTickets.LastName);
                            ticket.setAttendeeCompany(storedTickets.Company);
                            showDetailedTicketIntent.putExtra("ticket", ticket);
                            startActivity(showDetailedTicketIntent);
                        }
                    });
                    ticketContainer.addView(ticketLayout);
                }
                // Reuses the ticket row layout, swapping in the buy-ticket image, as the last row.
                ViewGroup ticketLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.ticket_list_item, ticketContainer, false);
                ((ImageView) ticketLayout.findViewById(R.id.ticket_image)).setImageResource(R.drawable.ic_buyticket);
                ticketLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.openWebView(TicketsListActivity.this, getString(R.string.upgrade_tickets), "https://tickets.example/app/customer/ExampleFair/Changelink?ConfirmationButtonUrl=examplefair://", true);
                    }
                });
                ticketContainer.addView(ticketLayout);
            } else {
                findViewById(R.id.buy_tickets_container).setVisibility(View.VISIBLE);
            }
        }
    }

}
