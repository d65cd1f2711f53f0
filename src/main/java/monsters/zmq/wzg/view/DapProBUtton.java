/*
 * Button that carries a title, a numeric id and a sort type read from a map, styled with
 * wrap-content layout params, side margins, a text color and a background, so a caller can read
 * back which entry a tapped button stands for.
 */
package monsters.zmq.wzg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Map;

import monsters.zmq.wzg.R;

public class DapProBUtton  extends Button {

	private String title="";
	private Integer keyId=0;//type==directory   show 二级目录 的 ID
	private String sorttype="dapStyle";//目录 or 风格

	public DapProBUtton(Context context){
		super(context);
	}
	
	public DapProBUtton(Context context,AttributeSet attrs){
		super(context, attrs);
	}
	
	
	/**
	 * 
	 *需要返回 参数：
	 *type=标签/目录 (val) 
	 *id=二级目录ID  title= 标题 
	 * 
	 **/
	public DapProBUtton(Context context,final Map<String,Object> attr) {
        // Map values go through string concatenation, so a missing "title" shows as the text
        // "null". If "id" does not parse as an integer, parseInt throws and the catch ends the
        // block, so sorttype keeps its default.
        super(context);
        
        if(attr!=null){
         try{
            this.setText(attr.get("title")+"");
        	this.title=attr.get("title")+"";
        	this.keyId=Integer.parseInt(attr.get("id")+"");
        	this.sorttype=attr.get("type")+"";
        }catch(Exception e){
        	
        }
                   
        }

        LinearLayout.LayoutParams laps = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	laps.setMargins(5, 0, 5, 0);
    	this.setLayoutParams(laps);
    	this.setTextColor(this.getResources().getColor(R.color.font_ba));  
    	this.setBackgroundResource(R.drawable.dap_por_but);
    	
    	initialize(context);

    }
	
	
	public void initialize(Context context) {
		// Sets the text again from title, which already matches the text set from the map.
		this.setText(title);
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getSorttype() {
		return sorttype;
	}


	public void setSorttype(String sorttype) {
		this.sorttype = sorttype;
	}

    public Integer getKeyId() {
		return keyId;
	}

	public void setKeyId(Integer keyId) {
		this.keyId = keyId;
	}
	
	
}
