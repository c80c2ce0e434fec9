package com.belsara.modulepicker;

public final class R
{
   
    public static final class anim
    {
        public static final int j_anim_enter_bottom = 2131034140;
        public static final int j_anim_exit_bottom = 2131034141;
    }
            
    public static final class attr
    {
    	public static final int awv_textsize = 2130772275;
    	public static final int awv_lineSpace = 2130772276;
    	public static final int awv_centerTextColor = 2130772277;
    	public static final int awv_outerTextColor = 2130772278;
    	public static final int awv_dividerTextColor = 2130772279;
    	public static final int awv_itemsVisibleCount = 2130772280;
    	public static final int awv_isLoop = 2130772281;
    	public static final int awv_initialPosition = 2130772282;
    	public static final int awv_scaleX = 2130772283;
    }

    public static final class color
    {
        public static final int j_wheel_timebtn_nor = 2131296395;
        public static final int j_wheel_timebtn_pre = 2131296396;
    }
            
    public static final class drawable
    {
        public static final int j_bg_above_timepicker = 2130837840;
        public static final int j_bg_line_timepicker = 2130837841;
        public static final int j_wheel_timebtn = 2130837842;
    }
            
    public static final class id
    {
        public static final int j_btnCancel = 2131624317;
        public static final int j_btnSubmit = 2131624318;
        public static final int j_layout1 = 2131624320;
        public static final int j_layout2 = 2131624322;
        public static final int j_layout3 = 2131624324;
        public static final int j_options1 = 2131624321;
        public static final int j_options2 = 2131624323;
        public static final int j_options3 = 2131624325;
        public static final int j_optionspicker = 2131624319;
    }
            
    public static final class layout
    {
        public static final int j_picker_dialog = 2130968661;
        public static final int j_picker_items = 2130968662;
    }
            
    public static final class string
    {
        public static final int j_pickerview_cancel = 2131231401;
        public static final int j_pickerview_submit = 2131231402;

    }
            
    public static final class style
    {
        public static final int j_timepopwindow_anim_style = 2131427733;
    }

    public static final class styleable
    {
        public static final int[] androidWheelView = { R.attr.awv_textsize, R.attr.awv_lineSpace,R.attr.awv_centerTextColor,R.attr.awv_outerTextColor,
                R.attr.awv_dividerTextColor,R.attr.awv_itemsVisibleCount,R.attr.awv_isLoop,R.attr.awv_initialPosition,R.attr.awv_scaleX};

        public static final int androidWheelView_awv_textsize = 0;
        public static final int androidWheelView_awv_lineSpace = 1;
        public static final int androidWheelView_awv_centerTextColor = 2;
        public static final int androidWheelView_awv_outerTextColor = 3;
        public static final int androidWheelView_awv_dividerTextColor = 4;
        public static final int androidWheelView_awv_itemsVisibleCount = 5;
        public static final int androidWheelView_awv_isLoop = 6;
        public static final int androidWheelView_awv_initialPosition = 7;
        public static final int androidWheelView_awv_scaleX = 8;
    }

}
