package it.gmariotti.cardslib.library.extra;

public final class R {

    public static final class styleable {


        public static final int[] card_listItem = {
                R.attr.card_list_item_dividerHeight
        };
        public static final int card_listItem_card_list_item_dividerHeight = 0;

        public static final int[] card_options = {
                R.attr.card_layout_resourceID,
                R.attr.card_shadow_layout_resourceID,
                R.attr.card_header_layout_resourceID,
                R.attr.card_thumbnail_layout_resourceID,
                R.attr.list_card_layout_resourceID
        };

        public static final int card_options_card_header_layout_resourceID = 2;
        public static final int card_options_card_layout_resourceID = 0;
        public static final int card_options_card_shadow_layout_resourceID = 1;
        public static final int card_options_card_thumbnail_layout_resourceID = 3;
        public static final int card_options_list_card_layout_resourceID = 4;

        public static final int StaggeredGridView_column_count = 0;
        public static final int StaggeredGridView_column_count_portrait = 1;
        public static final int StaggeredGridView_column_count_landscape = 2;
        public static final int StaggeredGridView_item_margin = 3;
        public static final int StaggeredGridView_grid_paddingLeft = 4;
        public static final int StaggeredGridView_grid_paddingRight = 5;
        public static final int StaggeredGridView_grid_paddingTop = 6;
        public static final int StaggeredGridView_grid_paddingBottom = 7;

        public static final int[] StaggeredGridView =
                new int[] {
                0x7f010056, 0x7f010057, 0x7f010058,
                0x7f010059,
                0x7f01005a,
                0x7f01005b,
                0x7f01005c,
                0x7f01005d
                };


        public static final int ForegroundLinearLayout_android_foreground = 0;
        public static final int ForegroundLinearLayout_android_foregroundGravity = 1;
        public static final int ForegroundLinearLayout_android_foregroundInsidePadding = 2;
        public static final int[] ForegroundLinearLayout = new int[] {
                0x01010109, 0x01010200, 0x01010528
        };

    }

    public static final class id {

        public static final int card_header_inner_frame = 0x7f09005d;
        public static final int card_header_button_frame = 0x7f09005e;
        public static final int card_header_button_overflow  = 0x7f09005f;
        public static final int card_header_button_expand = 0x7f090060;
        public static final int card_header_button_other = 0x7f090061;

        public static final int card_section_simple_title = 0x7f090063;

        public static final int card_thumbnail_image = 0x7f090065;

        public static final int card_shadow_view = 0x7f090064;

        public static final int card_children_simple_title = 0x7f090062;

        public static final int card_main_content_layout = 0x7f090067;
        public static final int card_main_layout = 0x7f090069;
        public static final int card_header_layout = 0x7f09006a;
        public static final int card_content_expand_layout = 0x7f09006b;
        public static final int card_shadow_layout = 0x7f090068;
        public static final int card_overlap = 0x7f09006c;
        public static final int card_thumb_and_content_layout = 0x7f09006d;
        public static final int card_thumbnail_layout = 0x7f09006e;


        public static final int card_main_inner_simple_title = 0x7f09007c;

        public static final int card_expand_inner_simple_title = 0x7f09007a;
        public static final int card_header_inner_simple_title = 0x7f09007b;

        public static final int card_inner_base_main_cardwithlist = 0x7f09007d;
        public static final int card_inner_base_empty_cardwithlist = 0x7f09007e;
        public static final int card_inner_base_progressbar_cardwithlist = 0x7f09007f;

        public static final int card_base_empty_cardwithlist_text = 0x7f090066;

        public static final int undobar = 0x7f09006f;
        public static final int undobar_message = 0x7f090070;
        public static final int undobar_button = 0x7f090071;

        public static final int list_card_undobar = 0x7F090081;
        public static final int list_cardId = 0x7F090080;
        public static final int list_card_undobar_button = 0x7F090083;
        public static final int list_card_undobar_message = 0x7F090082;
    }

    public static final class integer {

        public static final int list_card_undobar_hide_delay = 0x7F0B0003;
        public static final int list_card_swipe_distance_divisor = 0x7F0B0002;

    }

    public static final class attr {

        public static final int column_count = 0x7f010056;
        public static final int column_count_portrait = 0x7f010057;
        public static final int column_count_landscape = 0x7f010058;
        public static final int item_margin = 0x7f010059;
        public static final int grid_paddingLeft = 0x7f01005a;
        public static final int grid_paddingRight = 0x7f01005b;
        public static final int grid_paddingTop = 0x7f01005c;
        public static final int grid_paddingBottom = 0x7f01005d;

        public static final int card_list_item_dividerHeight = 0x7f0100dc;
        public static final int card_layout_resourceID = 0x7f0100dd;
        public static final int card_shadow_layout_resourceID = 0x7f0100de;
        public static final int card_header_layout_resourceID = 0x7f0100df;
        public static final int card_thumbnail_layout_resourceID = 0x7f0100e0;
        public static final int list_card_layout_resourceID = 0x7f0100e1;

    }

    public static final class drawable {

        /* Base layout */
        public static final int card_background = 0x7f020037;
        public static final int card_selector = 0x7f020040;
        public static final int card_foreground_selector = 0x7f02003a;
        public static final int card_shadow = 0x7f020041;

        public static final int card_kitkat_selector = 0x7f02003b;
        public static final int card_foreground_kitkat_selector = 0x7f020039;

        /* Popup menu */
        public static final int card_menu_button_expand = 0x7f02003c;
        public static final int card_menu_button_overflow = 0x7f02003d;
        public static final int card_menu_button_rounded_overflow = 0x7f02003e;

        /* Activated State*/
        public static final int activated_background_card = 0x7f020033;
        public static final int activated_foreground_card = 0x7f020035;
        public static final int activated_background_kitkat_card = 0x7f020034;
        public static final int activated_foreground_kitkat_card = 0x7f020036;

        public static final int pressed_background_card = 0x7f020070;
        public static final int pressed_background_kitkat_card = 0x7f020071;

        /* Multi Choice */
         public static final int card_multichoice_selector = 0x7f02003f;

         /* Drag Layout */
         public static final int card_drag = 0x7f020038;

        /* Popup pull menu */
        public static final int ic_menu_overflow_card_dark_pressed = 0x7f020065;
        public static final int ic_menu_expand_card_dark_pressed = 0x7f020063;
        public static final int ic_menu_overflow_card_dark_normal = 0x7f020064;
        public static final int ic_menu_expand_card_dark_normal = 0x7f020062;
        public static final int ic_menu_overflow_card_rounded_dark_normal = 0x7f020066;
        public static final int ic_menu_overflow_card_rounded_dark_pressed = 0x7f020067;

        /* Undo command */
        public static final int card_undo = 0x7f020042;
        public static final int ic_undobar_undo = 0x7f02006d;

        public static final int undobar = 0x7f020076;
        public static final int undobar_divider = 0x7f02007b;
        public static final int undobar_button_pressed = 0x7f02007a;
        public static final int undobar_button_focused = 0x7f020079;

    }

    public static final class layout {

        public static final int card_base_layout = 0x7f030020;

        public static final int inner_base_header = 0x7f03002e;
        public static final int inner_base_main = 0x7f03002f;
        public static final int inner_base_main_cardwithlist = 0x7f030030;

        //layout for expanded view of card
        public static final int inner_base_expand = 0x7f03002d;

        //layout for section of card
        public static final int base_section_layout = 0x7f03001b;
        public static final int base_list_expandable_children_layout = 0x7f03001a;

        //thumbnail layout
        public static final int base_thumbnail_layout = 0x7f03001d;

        //shadow layout
        public static final int base_shadow_layout = 0x7f03001c;

        //mainframe view
        public static final int card_layout = 0x7f030021;

        //header
        public static final int base_header_layout = 0x7f030019;

         //Overlay
        public static final int card_overlay_layout = 0x7f030022;
        public static final int card_thumbnail_overlay_layout = 0x7f030024;

        //Undo
        public static final int card_undo_layout = 0x7f030025;
        public static final int list_card_undo_message = 0x7F030033;

        //Thumbnail of list
        public static final int card_thumbnail_layout = 0x7f030023;

        public static final int base_withlist_empty = 0x7f03001e;
        public static final int base_withlist_progress = 0x7f03001f;
        public static final int list_card_thumbnail_layout = 0x7f030032;
        public static final int list_card_layout = 0x7F030031;
}

public static final class style{
    public static final int card = 0x7f0e00fc;
    public static final int card_base_simple_title = 0x7f0e00fd;
    public static final int card_content_outer_layout = 0x7f0e00fe;
    public static final int card_expand_simple_title = 0x7f0e00ff;
    public static final int card_header_button_base = 0x7f0e0100;
    public static final int card_header_button_base_expand = 0x7f0e0101;
    public static final int card_header_button_base_other = 0x7f0e0102;
    public static final int card_header_button_base_overflow = 0x7f0e0103;
    public static final int card_header_button_frame = 0x7f0e0104;
    public static final int card_header_compound_view = 0x7f0e0105;
    public static final int card_header_outer_layout = 0x7f0e0106;
    public static final int card_header_simple_title = 0x7f0e0107;

    public static final int card_main_contentExpand = 0x7f0e0108;
    public static final int card_main_layout = 0x7f0e0109;
    public static final int card_shadow_image = 0x7f0e010d;
    public static final int card_shadow_outer_layout = 0x7f0e010e;
    public static final int card_thumbnail_compound_view = 0x7f0e010f;

    public static final int card_main_layout_kitkat = 0x7f0e010a;
    public static final int card_main_layout_foreground = 0x7f0e010b;
    public static final int card_main_layout_foreground_kitkat = 0x7f0e010c;

    public static final int card_section_container = 0x7f0e0110;
    public static final int card_section_title = 0x7f0e0111;
    public static final int card_thumbnail_image = 0x7f0e0112;
    public static final int card_thumbnail_outer_layout = 0x7f0e0113;

    public static final int cardwithlist = 0x7f0e0114;

    public static final int grid_card = 0x7f0e0115;

    public static final int list_card= 0x7f0e0116;
    public static final int list_card_base= 0x7f0e0117;
    public static final int list_card_thumbnail= 0x7f0e0118;
    public static final int list_card_UndoBar= 0x7f0e0119;
    public static final int list_card_UndoBarButton= 0x7f0e011a;
    public static final int list_card_UndoBarMessage= 0x7f0e011b;

}

    public static final class color {

        public static final int card_background = 0x7f080017;
        public static final int card_backgroundExpand = 0x7f080018;
        public static final int card_section_title_color = 0x7f080022;
        public static final int card_section_container_color = 0x7f080021;
        public static final int card_activated = 0x7f080015;
        public static final int card_activated_kitkat = 0x7f080016;
        public static final int card_foreground_activated = 0x7f08001d;
        public static final int card_foreground_activated_kitkat = 0x7f08001e;
        public static final int card_pressed = 0x7f08001f;
        public static final int card_pressed_kitkat = 0x7f080020;

        public static final int card_expand_title_color =0x7f08001c;

        public static final int card_background_header =0x7f080019;
        public static final int card_text_color_header = 0x7f080023;

        //ListWithCard
        public static final int card_base_cardwithlist_background_list_color = 0x7f08001a;
        public static final int card_base_cardwithlist_divider_color = 0x7f08001b;
}

    public static final class dimen {

        public static final int card_header_simple_title_margin_left = 0x7f0a0041;
        public static final int card_header_simple_title_margin_top = 0x7f0a0043;
        public static final int card_header_simple_title_margin_right = 0x7f0a0042;
        public static final int card_header_simple_title_margin_bottom = 0x7f0a0040;
        public static final int card_header_simple_title_text_size = 0x7f0a0044;
        public static final int card_header_outer_view_margin_left = 0x7f0a003d;
        public static final int card_header_outer_view_margin_top = 0x7f0a003f;
        public static final int card_header_outer_view_margin_right = 0x7f0a003e;
        public static final int card_header_outer_view_margin_bottom = 0x7f0a003c;


        public static final int card_content_outer_view_margin_left = 0x7f0a002f;
        public static final int card_content_outer_view_margin_top = 0x7f0a0031;
        public static final int card_content_outer_view_margin_right = 0x7f0a0030;
        public static final int card_content_outer_view_margin_bottom = 0x7f0a002e;

        public static final int card_main_simple_title_margin_left = 0x7f0a0049;
        public static final int card_main_simple_title_margin_top = 0x7f0a004a;
        public static final int card_main_layout_view_margin_left = 0x7f0a0046;
        public static final int card_main_layout_view_margin_top = 0x7f0a0048;
        public static final int card_main_layout_view_margin_right = 0x7f0a0047;
        public static final int card_main_layout_view_margin_bottom = 0x7f0a0045;

        public static final int card_expand_layout_padding = 0x7f0a0032;
        public static final int card_expand_simple_title_paddingLeft = 0x7f0a0033;
        public static final int card_expand_simple_title_paddingRight = 0x7f0a0034;
        public static final int card_expand_simple_title_text_size = 0x7f0a0035;

        public static final int card_thumbnail_height = 0x7f0a0054;
        public static final int card_thumbnail_width = 0x7f0a0055;

        public static final int card_shadow_height = 0x7f0a004f;
        public static final int card_shadow_view_margin_left = 0x7f0a0051;
        public static final int card_shadow_view_margin_top = 0x7f0a0053;
        public static final int card_shadow_view_margin_right = 0x7f0a0052;
        public static final int card_shadow_view_margin_bottom = 0x7f0a0050;

        public static final int card_header_button_padding_left = 0x7f0a0039;
        public static final int card_header_button_padding_right = 0x7f0a003a;
        public static final int card_header_button_padding_top = 0x7f0a003b;
        public static final int card_header_button_padding_bottom = 0x7f0a0038;

        public static final int card_header_button_margin_right = 0x7f0a0036;
        public static final int card_header_button_overflow_margin_right = 0x7f0a0037;

        public static final int card_section_container_padding_right = 0x7f0a004c;
        public static final int card_section_container_padding_left = 0x7f0a004b;

        public static final int card_background_default_radius = 0x7f0a0027;

        public static final int card_section_title = 0x7f0a004d;
        public static final int card_section_title_margin_top = 0x7f0a004e;

        public static final int card_base_cardwithlist_dividerHeight =0x7f0a0028;
        public static final int card_base_cardwithlist_layout_leftmargin =0x7f0a0029;
        public static final int card_base_cardwithlist_layout_rightmargin=0x7f0a002a;
        public static final int card_base_cardwithlist_list_margin_left =0x7f0a002b;
        public static final int card_base_cardwithlist_list_margin_top =0x7f0a002c;
       public static final int card_base_empty_height =0x7f0a002d;

        public static final int list_card_padding_left = 0x7f0a0065;
        public static final int list_card_padding_right = 0x7f0a0066;
        public static final int list_card_padding_bottom = 0x7f0a0064;
        public static final int list_card_padding_top = 0x7f0a0067;

        public static final int grid_card_padding_left = 0x7f0a0061;
        public static final int grid_card_padding_right = 0x7f0a0062;
        public static final int grid_card_padding_bottom = 0x7f0a0060;
        public static final int grid_card_padding_top = 0x7f0a0063;

    }

    public static final class string {

        /* Undo Bar*/
       public static final int list_card_undo_title= 0x7f0d0057;

       /* Empty and loading View for cardWithList*/
       public static final int card_empty_cardwithlist_text= 0x7f0d0019;
       public static final int card_progressbar_cardwithlist_text= 0x7f0d001a;


    }

    public static final class plurals {

        /* Undo Bar plurals title*/
    public static final int list_card_undo_items= 0x7f0c0001;
        public static final int card_selected_items= 0x7f0c0000;


    }
}
