package com.mg.usercentersdk.platform.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.util.EventHandler;

import java.util.ArrayList;

public class HyperLinkTextView extends android.support.v7.widget.AppCompatTextView {

    public EventHandler cmdHandler = new EventHandler<String>();
    public EventHandler linkHandler = new EventHandler<String>();

    /**
     * Scratch list of the original spans to drop; interceptHyperLink clears it both on entry and
     * after use, so nothing carries over between calls.
     */
    private ArrayList<URLSpan> listToRemove = new ArrayList<>(8);

    public HyperLinkTextView(Context context) {
        this(context, null);
    }

    public HyperLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initSelf(attrs);
    }

    public HyperLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initSelf(attrs);
    }

    /**
     * Called by both attribute-taking constructors. The TypedArray is recycled as soon as the
     * attribute string is read. interceptHyperLink runs even when the attribute is absent, so any
     * text the superclass already set is processed too.
     */
    void initSelf(AttributeSet attrs) {
        setMovementMethod(LinkMovementMethod.getInstance());

        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.HyperLinkTextViewAttr);
        String htmlText = styledAttributes.getString(R.styleable.HyperLinkTextViewAttr_htmlText);
        styledAttributes.recycle();
        if (htmlText != null)
            setText(Html.fromHtml(htmlText));
        interceptHyperLink(this);
    }

    public void setHtmlText(String htmlText) {
        setText(Html.fromHtml(htmlText));
        interceptHyperLink(this);
    }

    private void interceptHyperLink(TextView tv) {
        listToRemove.clear();

        // With a movement method set, TextView keeps its text as a Spannable, which the instanceof
        // check below depends on; plain non-spannable text is left untouched.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

            // there is no url, return here...
            if (urls.length == 0)
                return;

            // ok, there are url(s), we must process this...
            SpannableStringBuilder style = new SpannableStringBuilder(text);

            for (URLSpan urlSpan : urls) {
                String url = urlSpan.getURL();
                if (url.indexOf("http://") == 0 || url.indexOf("app://") == 0) {
                    listToRemove.add(urlSpan);

                    CustomUrlSpan cuSpan = new CustomUrlSpan(this, getContext(), url);
                    // Positions are read from the original Spannable, which is valid because the
                    // builder copy has the same characters and offsets.
                    style.setSpan(cuSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            // ok, we should deal with listToRemove span as well (if have one)
            for (URLSpan span : listToRemove)
                style.removeSpan(span);

            // Replaces the view's text with the rewritten copy.
            tv.setText(style);
            listToRemove.clear();
        }
    }

    // can handle url like "app://command/"
    public static class CustomUrlSpan extends URLSpan {
        /**
         * Prefix that marks a command link; its length is where the command name starts in the
         * URL.
         */
        static final String AppCommandString = "app://command/";
        static final int AppCommandStringSize = AppCommandString.length();

        private Context context;

        private HyperLinkTextView hyperLinkTextView;
        private EventHandler linkHandler;
        private EventHandler cmdHandler;

        public CustomUrlSpan(HyperLinkTextView hyperLinkTextView, Context context, String url) {
            super(url);
            this.context = context;
            this.hyperLinkTextView = hyperLinkTextView;
            // Holds the view's handler objects as they are when the span is made, so listeners
            // added to them later are still seen, but reassigning the view's public fields
            // afterwards does not reach existing spans.
            this.cmdHandler = hyperLinkTextView.cmdHandler;
            this.linkHandler = hyperLinkTextView.linkHandler;
        }

        @Override
        public void onClick(View widget) {
            String url = getURL();
            boolean callBaseOnClick = true;

            if (!linkHandler.isEmpty()) {
                callBaseOnClick = false;
                linkHandler.execute(this, url);
            }

            if (!cmdHandler.isEmpty()) {
                if (url != null && url.indexOf(AppCommandString) == 0) {
                    callBaseOnClick = false;
                    String command = url.substring(AppCommandStringSize);
                    if (command != null && !command.isEmpty()) {
                        cmdHandler.execute(this, command);
                    }
                }
            }

            if (callBaseOnClick) {
                super.onClick(widget);
            }
        }
    }
}
