package com.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CallaRex.EventVanue;
import com.CallaRex.EventsDTO;
import com.app.constants.ConstantMethods;
import com.app.constants.Constants;
import com.app.constants.CustomLinkMovementMethod;
import com.app.constants.EllipsizingTextView;
import com.app.constants.URLSpanNoUnderline;
import com.app.goingout.EventDetail;
import com.app.goingout.Events;
import com.app.goingout.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewEventsListAdapter extends RecyclerView.Adapter<NewEventsListAdapter.ViewHolder> {

    /**
     * One Intent is created in the constructor and reused by every row's click handler. Each click
     * overwrites all of its extras before it is started, so no value carries over from an earlier
     * row.
     */
    private Intent iEventDetail;
    private TextView imtv;
    private ConstantMethods constantmethods = new ConstantMethods();
    private SharedPreferences spisgoing;
    private Picasso picasso;
    private List<EventsDTO> eventDetailCollection;
    /**
     * Static, so the request code given to the most recently constructed adapter is the one used
     * by every instance.
     */
    private static int REQUEST_PROFILE = 0;
    private static Typeface tvtypefce, tvtypefcearialnormal, tvtypefcearialnormal1;
    private String datetosend;
    /**
     * Static context read by ViewHolder's constructor and by the click handlers. An adapter must
     * therefore be constructed before any holder is created, and the context must be an Activity
     * because the handlers cast it to one.
     */
    private static Context con;
    private static Constants constants = new Constants();
    /**
     * These are rebuilt on every bind. The going listener reads finalDate when it is clicked, so
     * it gets the value from the latest bind of any row.
     */
    private String dateformated, monthformated, yearformated, finalDate;

    public NewEventsListAdapter(Context context, List<EventsDTO> eventCollection, int req_profile, String datetosend) {
        this.REQUEST_PROFILE = req_profile;
        this.iEventDetail = new Intent(context, EventDetail.class);
        this.con = context;
        this.datetosend = datetosend;
        spisgoing = context.getSharedPreferences("spisgoing", Context.MODE_PRIVATE);
        this.eventDetailCollection = eventCollection;
        picasso = Picasso.with(context);
    }

    /**
     * Caches the row's views so that binding never repeats findViewById. The description view is
     * cast to EllipsizingTextView, so the layout must declare that type for disctv.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout dateheader;
        TextView titletv, nametv, scenetv, imtv, distancetv, dateheadertv, disctv;
        ImageView eventlogo;
        ProgressBar loader;

        public ViewHolder(View view) {
            super(view);

            dateheader = (LinearLayout) view.findViewById(R.id.dateheader);
            titletv = (TextView) view.findViewById(R.id.titletv);
            nametv = (TextView) view.findViewById(R.id.nametv);
            scenetv = (TextView) view.findViewById(R.id.scenetv);
            imtv = (TextView) view.findViewById(R.id.imtv);
            distancetv = (TextView) view.findViewById(R.id.distancetv);
            dateheadertv = (TextView) view.findViewById(R.id.dateheadertv);
            disctv = (EllipsizingTextView) view.findViewById(R.id.disctv);
            eventlogo = (ImageView) view.findViewById(R.id.eventlogo);
            loader = (ProgressBar) view.findViewById(R.id.loader);

            // Typefaces are fetched again for each new holder and stored in the shared static
            // fields. The title and venue name both get the ArialMT face.
            tvtypefcearialnormal = constants.getTypeface(con);
            tvtypefcearialnormal1 = constants.getArialMTTypeface(con);
            tvtypefce = constants.getArialMTTypeface(con);
            titletv.setTypeface(tvtypefcearialnormal1);
            distancetv.setTypeface(tvtypefcearialnormal);
            scenetv.setTypeface(tvtypefcearialnormal);
            nametv.setTypeface(tvtypefce);
        }

    }

    @Override
    public int getItemCount() {
        return eventDetailCollection.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final EventsDTO currentEvent = eventDetailCollection.get(position);
        // The going state is keyed by the venue id as a string, not the event id. Rows at
        // different events of the same venue therefore show the same label.
        if (ConstantMethods.isGoingArrList.contains(eventDetailCollection.get(position).getVenue_id() + "")) {
            holder.imtv.setText("\u2714Going");
            holder.imtv.setTextColor(con.getResources().getColor(R.color.food_deals_darkgray));
        } else {
            holder.imtv.setText("I'm Going");
            holder.imtv.setTextColor(con.getResources().getColor(R.color.light_blue));
        }
        SharedPreferences sdprefdate = con.getSharedPreferences("date", Context.MODE_PRIVATE);
        // Each part defaults to 0 when it has not been stored and is not zero-padded. For example,
        // month 3 and day 7 give "...-3-7", and nothing stored gives "0-0-0".
        dateformated = sdprefdate.getInt("selectdate", 0) + "";
        monthformated = sdprefdate.getInt("selectmonth", 0) + "";
        yearformated = sdprefdate.getInt("selectyear", 0) + "";
        finalDate = yearformated + "-" + monthformated + "-" + dateformated;

        imtv = holder.imtv;

        // The anonymous class copies the holder's TextView into its own field when it is created.
        // Each listener therefore keeps its own row's label even after the shared imtv field moves
        // on to another row.
        holder.imtv.setOnClickListener(new TextView.OnClickListener() {
            private TextView imgoing = imtv;

            @Override
            public void onClick(View v) {
                // Only the first four slots are filled: context, venue id, the label view and the
                // selected date. The remaining three stay null.
                Object[] obj = new Object[7];
                obj[0] = con;
                obj[1] = eventDetailCollection.get(position).getVenue_id() + "";
                obj[2] = imgoing;
                obj[3] = finalDate;
                constantmethods.isGoingOrNot(obj);
            }
        });

        // The bold title is followed by the time range in small, lower-case text, for example
        // "Quiz Night 7pm - 10:30pm".
        holder.titletv.setText(Html.fromHtml("<b>" + currentEvent.getTitle() + "</b>" + " " + "<small>"
                + getDateAndTime(position, currentEvent).toLowerCase() + "</small>"));
        holder.scenetv.setText(currentEvent.getThemesTitle());
        holder.disctv.setText(Html.fromHtml(currentEvent.getDescription()));
        EventVanue venue = currentEvent.getVenue();
        holder.nametv.setText(venue.getName() + ", " + venue.getCity());

        // Linkify must run before stripUnderlines, because stripUnderlines only rewrites URLSpans
        // that already exist. That includes spans from Linkify and from anchors in the HTML.
        Linkify.addLinks(holder.disctv, Linkify.WEB_URLS);
        stripUnderlines(holder.disctv);
        holder.disctv
                .setMovementMethod(CustomLinkMovementMethod.getInstance(con, venue.getName(),
                        eventDetailCollection.get(position).getVenue_id() + "", ""));
        holder.distancetv.setText(venue.getStrDistance());
        // The distance colour follows the global query URL held by Events. It is red when that URL
        // contains "&order=2" and light blue otherwise.
        if (!Events.finalURL.contains("&order=2")) {
            holder.distancetv.setTextColor(con.getResources().getColor(R.color.light_blue));
        } else {
            holder.distancetv.setTextColor(con.getResources().getColor(R.color.distance_red));
        }
        // Since the loader is hidden and the logo shown at the start of every bind, a recycled row
        // never keeps the visibility from its previous item.
        holder.loader.setVisibility(View.GONE);
        holder.eventlogo.setVisibility(View.VISIBLE);
        final ProgressBar progressView = holder.loader;
        if (currentEvent.getPhoto() == null) {
            holder.eventlogo.setImageDrawable(con.getResources().getDrawable(R.drawable.no_image_available));
        } else {
            // NO_CACHE makes Picasso skip its memory cache, so each bind loads the photo again. A
            // failed load shows the same placeholder that is used when the photo is null.
            picasso.load(currentEvent.getPhoto()).memoryPolicy(MemoryPolicy.NO_CACHE).error(R.drawable.no_image_available)
                    .transform(new RoundedTransformation(27, 0)).fit()
                    .into(holder.eventlogo, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                        }
                    });
        }

        // A header appears only when the row's date string differs from the previous row's,
        // compared ignoring case. The first row never shows one. This relies on the list being
        // ordered by date.
        if (position == 0) {
            holder.dateheader.setVisibility(View.GONE);
        } else {
            final String lastdate = eventDetailCollection.get(position - 1).getDate();
            final String currentdate = currentEvent.getDate();
            if (lastdate.equalsIgnoreCase(currentdate)) {
                holder.dateheader.setVisibility(View.GONE);
            } else {
                holder.dateheader.setVisibility(View.VISIBLE);
                holder.dateheadertv.setText(getdate(eventDetailCollection.get(position).getDate()));
            }
        }
        // Sends the same extras as the photo tap. The date extra joins the day label and the time
        // range, for example "Sat, Jun 7, 7pm - 10pm".
        holder.titletv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.v("eventCollection", currentEvent.getLongitude() + " " + currentEvent.getLatitude());
                iEventDetail.putExtra("id", currentEvent.getId() + "");
                iEventDetail.putExtra("vid", currentEvent.getVenue_id() + "");
                EventVanue venue = currentEvent.getVenue();
                iEventDetail.putExtra("restaurant_name", venue.getName());
                iEventDetail.putExtra("title", currentEvent.getTitle());
                iEventDetail.putExtra("themestv", currentEvent.getThemesTitle());
                iEventDetail.putExtra("discriptiontv", currentEvent.getDescription());
                iEventDetail.putExtra("date", getdate(currentEvent.getDate()) + ", " + getDateAndTime(position, currentEvent));

                // The coordinate goes through its string form and back, which keeps its value.
                iEventDetail.putExtra("longitude", Double.parseDouble(currentEvent.getLongitude() + ""));
                iEventDetail.putExtra("latitude", Double.parseDouble(currentEvent.getLatitude() + ""));
                iEventDetail.putExtra("datetosend", datetosend + "");
                Log.i("position", position + "");
                iEventDetail.putExtra("position", position);
                ((Activity) con).startActivityForResult(iEventDetail, REQUEST_PROFILE);

            }
        });

        holder.eventlogo.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the whole gesture, so UP and CANCEL are still delivered.
                // Both clear the overlay; only UP opens the detail screen, since CANCEL comes when
                // the list takes the gesture over for a scroll.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        ImageView view = (ImageView) v;
                        if (view.getDrawable() != null) {
                            //overlay is black with transparency of 0x77 (119)
                            view.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                            view.invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        view = (ImageView) v;
                        if (view.getDrawable() != null) {
                            view.getDrawable().clearColorFilter();
                            view.invalidate();
                        }
                        // The overlay is already cleared by this point. CANCEL stops here, so only
                        // UP goes on to start the detail screen.
                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            break;
                        }
                        iEventDetail.putExtra("id", currentEvent.getId() + "");
                        iEventDetail.putExtra("vid", currentEvent.getVenue_id() + "");
                        EventVanue venue = currentEvent.getVenue();
                        iEventDetail.putExtra("restaurant_name", venue.getName());
                        iEventDetail.putExtra("title", currentEvent.getTitle());
                        iEventDetail.putExtra("themestv", currentEvent.getThemesTitle());
                        iEventDetail.putExtra("discriptiontv", currentEvent.getDescription());
                        iEventDetail.putExtra("date", getdate(currentEvent.getDate()) + ", " + getDateAndTime(position, currentEvent));
                        iEventDetail.putExtra("longitude", Double.parseDouble(currentEvent.getLongitude() + ""));
                        iEventDetail.putExtra("latitude", Double.parseDouble(currentEvent.getLatitude() + ""));
                        Log.i("position", position + "");
                        iEventDetail.putExtra("position", position);
                        iEventDetail.putExtra("datetosend", datetosend + "");
                        ((Activity) con).startActivityForResult(iEventDetail, REQUEST_PROFILE);
                        break;
                    default:
                        break;
                }
                return true;
            }

        });
        // Rebuilds the venue label and cuts it at its last comma to get the name alone. For
        // example, "A, B" plus ", Leeds" gives "A, B". Returning false leaves the touch to the
        // view's own handling, including the movement method set above.
        holder.disctv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EventVanue venue = eventDetailCollection.get(position).getVenue();
                String venueName = venue.getName() + ", " + venue.getCity();

                CustomLinkMovementMethod.getInstance(con, venueName.substring(0, venueName.lastIndexOf(",")),
                        eventDetailCollection.get(position).getVenue_id() + "", "");
                return false;
            }

        });

        Linkify.addLinks(holder.titletv, Linkify.WEB_URLS);
        stripUnderlines(holder.titletv);
        Linkify.addLinks(holder.nametv, Linkify.WEB_URLS);
        stripUnderlines(holder.nametv);
        Linkify.addLinks(holder.scenetv, Linkify.WEB_URLS);
        stripUnderlines(holder.scenetv);

        // The title, name and theme views each get their own movement method for the same venue.
        // Their links go through CustomLinkMovementMethod like the description's.
        holder.titletv.setMovementMethod(CustomLinkMovementMethod.getInstance(con, venue.getName(),
                eventDetailCollection.get(position).getVenue_id() + "", ""));
        holder.nametv.setMovementMethod(CustomLinkMovementMethod.getInstance(con, venue.getName(),
                eventDetailCollection.get(position).getVenue_id() + "", ""));
        holder.scenetv.setMovementMethod(CustomLinkMovementMethod.getInstance(con, venue.getName(),
                eventDetailCollection.get(position).getVenue_id() + "", ""));

    }

    /**
     * Copies the text into a SpannableString. Each URLSpan is then replaced by a
     * URLSpanNoUnderline with the same URL over the same start and end. The copy is written back,
     * because the view's original text may not be mutable.
     */
    private void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    @Override
    public NewEventsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the layout_ attributes on the row's root
        // element are not applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.eventslist_layout, null);
        NewEventsListAdapter.ViewHolder vh = new NewEventsListAdapter.ViewHolder(v);
        return vh;
    }

    /**
     * Expects "yyyy-MM-dd" and returns text such as "Sat, Jun 7". The day comes from getDate(), so
     * "07" becomes "7". Text that cannot be parsed is logged and returns an empty string. The
     * result then becomes an empty header or a leading ", " in the detail extra.
     */
    private String getdate(String date_to_send) {
        String date_to_show = "";
        Log.i("date", date_to_send + "");

        try {

            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            Date d = sdf1.parse(date_to_send);
            String monthName = (String) DateFormat.format("MMM", d); // Jun
            String dayName = (String) DateFormat.format("EEE", d); // Sat
            String day = "" + d.getDate();

            date_to_show = dayName + ", " + monthName + " " + day;
            Log.i("date", day + "  " + dayName);

        } catch (ParseException e) {
            Log.e("ex", e.toString());
            e.printStackTrace();
        }
        return date_to_show;

    }

    /**
     * Converts 24-hour "HH:mm:ss" times to a 12-hour form and removes every ":00". For example,
     * "19:00:00" becomes "7:00PM", then "7PM", then "7pm", while "22:30:00" gives "10:30pm". With
     * both times the result is "7pm - 10:30pm". With one time it is that time alone, and with
     * neither it is empty. The AM/PM text follows the default locale.
     */
    private String getDateAndTime(int position, EventsDTO currentEvent) {
        String startString = "", endString = "", dateTimeValue = "";
        String startTime = currentEvent.getStart();
        Date d;
        SimpleDateFormat f1 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat f2 = new SimpleDateFormat("h:mma");

        try {
            if (startTime != null) {
                d = f1.parse(startTime);
                startString = f2.format(d);
                if (startString.contains(":00")) {
                    startString = startString.replace(":00", "");
                }
            }
        } catch (ParseException e) {
            startString = "";
            e.printStackTrace();
        } catch (NullPointerException e) {
            startString = "";
            e.printStackTrace();
        }
        String endTime = currentEvent.getEnd();
        try {
            if (endTime != null) {
                d = f1.parse(endTime);
                endString = f2.format(d);
                if (endString.contains(":00")) {
                    endString = endString.replace(":00", "");
                }
            }
        } catch (ParseException e) {
            endString = "";
            e.printStackTrace();
        } catch (NullPointerException e) {
            endString = "";
            e.printStackTrace();
        }

        // matches("") is a regex match against the empty pattern, so it is true only for an empty
        // string. This works as an isEmpty test.
        if (!startString.matches("")) {
            dateTimeValue = dateTimeValue + startString.toLowerCase();
            if (!endString.matches("")) {
                dateTimeValue = dateTimeValue + " - " + endString.toLowerCase();
            }

        } else if (!endString.matches("")) {
            dateTimeValue = dateTimeValue + endString.toLowerCase();
        }
        return dateTimeValue;
    }

    /**
     * Picasso applies this before handing the bitmap to the ImageView. A radius of 27 with margin
     * 0 rounds the full-size image.
     */
    private class RoundedTransformation implements Transformation {

        private final int radius;
        private final int margin;

        // radius is the corner radius in pixels
        // margin is the inset around the image in pixels
        public RoundedTransformation(final int radius, final int margin) {
            this.radius = radius;
            this.margin = margin;
        }

        @Override
        public Bitmap transform(final Bitmap source) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // CLAMP repeats the edge pixels beyond the bitmap's bounds. Because the rectangle lies
            // inside the bitmap, only real pixels are drawn.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            // The output has the same size as the source. ARGB_8888 keeps the alpha that shows the
            // corners as transparent.
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

            // Picasso requires the source to be recycled when a different bitmap is returned. The
            // check prevents recycling the bitmap that is being returned.
            if (source != output) {
                source.recycle();
            }

            return output;
        }

        @Override
        public String key() {
            return "rounded";
        }
    }
}
