/*
 * Inflates mg_webview_layout into this RelativeLayout, looks up the close button and the container
 * that holds the web view, and routes close-button clicks to the attached MgWebview.
 * SetIsNeedCloseButton records the flag and switches the button between VISIBLE and GONE.
 */
package com.mg.usercentersdk.assi.webview;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mg.usercentersdk.library.R;

public class MgWebviewCustomView  extends RelativeLayout{
	public MgWebviewCustomView(Context context) {
		super(context);
		init(context);
	}
	private void init(Context  context) {
		isNeedCloseButton=false;
	    inflate(context, R.layout.mg_webview_layout, this);
	    initView(this);
	  }
	public boolean isNeedCloseButton; 
	public void SetIsNeedCloseButton(boolean visibility) {
		
		isNeedCloseButton = visibility;		
		this.SetCloseButtonVisibility(visibility);
	}

    private Button btnClose;
    
    /**
     * This must be assigned before the close button is clicked, since the click handler calls it
     * directly.
     */
    public MgWebview mgWebview;
    public RelativeLayout mgWebviewContainer;
	public void SetCloseButtonVisibility(boolean visibility) { 
		if(visibility){
			btnClose.setVisibility(View.VISIBLE);
		}
		else {
			// GONE rather than INVISIBLE, so the hidden button takes no layout space.
			btnClose.setVisibility(View.GONE);
		}
	} 
	
	void bringCloseBtnToFront(){
		mgWebviewContainer.bringChildToFront(this.btnClose);
	}
	
	void initView(View view) { 		
		btnClose = (Button) view.findViewById(R.id.btnClose);
		mgWebviewContainer = (RelativeLayout) view.findViewById(R.id.mgWebviewContainer);
		initViewEvent();
	}

	void initViewEvent() {
			btnClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("MgWebviewCustomView","btnClose onClick");
					mgWebview.onClick_closeBtn();	
				}
		});
	}
  
}
