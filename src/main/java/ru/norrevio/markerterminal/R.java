package ru.norrevio.markerterminal;

public final class R {

    private R() { }

    public static final class array {
        private array() { }

        public static final int reply_entries = 0x7f030000;
        public static final int reply_values = 0x7f030001;
    }

    public static final class color {
        private color() { }

        public static final int black = 0x7f060021;
        public static final int blue_100 = 0x7f060022;
        public static final int blue_200 = 0x7f060023;
        public static final int blue_300 = 0x7f060024;
        public static final int green = 0x7f060060;
        public static final int grey_100 = 0x7f060061;
        public static final int grey_50 = 0x7f060062;
        public static final int ic_launcher_background = 0x7f060065;
        public static final int purple_200 = 0x7f06024a;
        public static final int purple_500 = 0x7f06024b;
        public static final int purple_700 = 0x7f06024c;
        public static final int red = 0x7f06024e;
        public static final int teal_200 = 0x7f06025b;
        public static final int teal_700 = 0x7f06025c;
        public static final int textedit_color = 0x7f060260;
        public static final int white = 0x7f060263;
    }

    public static final class dimen {
        private dimen() { }

        public static final int lableProcent = 0x7f07009f;
    }

    public static final class drawable {
        private drawable() { }

        public static final int checked = 0x7f080060;
        public static final int custom_checkbox = 0x7f080061;
        public static final int divider_drawable = 0x7f080067;
        public static final int ic_baseline_folder_24 = 0x7f080069;
        public static final int ic_baseline_home_24 = 0x7f08006a;
        public static final int ic_baseline_insert_drive_file_24 = 0x7f08006b;
        public static final int ic_baseline_undo_24 = 0x7f08006c;
        public static final int ic_launcher_background = 0x7f08006f;
        public static final int ic_launcher_foreground = 0x7f080070;
        public static final int item_style = 0x7f080078;
        public static final int scale_progress = 0x7f0800a3;
        public static final int scale_progress_grey = 0x7f0800a4;
        public static final int shape_text_edit = 0x7f0800a5;
        public static final int smoke = 0x7f0800a6;
        public static final int template1pm3 = 0x7f0800a7;
        public static final int template2marker = 0x7f0800a8;
        public static final int template2pm3 = 0x7f0800a9;
        public static final int template3marker = 0x7f0800aa;
        public static final int template3pm3 = 0x7f0800ab;
        public static final int template4marker = 0x7f0800ac;
        public static final int template4pm3 = 0x7f0800ad;
        public static final int template5marker = 0x7f0800ae;
        public static final int template5marker_en = 0x7f0800af;
        public static final int template5pm3 = 0x7f0800b0;
        public static final int template5pm3_en = 0x7f0800b1;
        public static final int template6pm3 = 0x7f0800b2;
        public static final int template6pm3_en = 0x7f0800b3;
        public static final int template_marker = 0x7f0800b4;
        public static final int template_marker_en = 0x7f0800b5;
        public static final int template_read = 0x7f0800b6;
        public static final int template_read_en = 0x7f0800b7;
        public static final int template_write = 0x7f0800b8;
        public static final int template_write_en = 0x7f0800b9;
        public static final int text_edit_style = 0x7f0800bc;
        public static final int text_view_style = 0x7f0800bd;
        public static final int unchecked = 0x7f0800c0;
    }

    public static final class id {
        private id() { }

        public static final int ImageButtonBack = 0x7f090005;
        public static final int buttonCancel = 0x7f090063;
        public static final int buttonClear = 0x7f090064;
        public static final int buttonConnect = 0x7f090065;
        public static final int buttonEdit = 0x7f090066;
        public static final int buttonLoadTemplate = 0x7f090067;
        public static final int buttonOpenFile = 0x7f090068;
        public static final int buttonRead = 0x7f09006a;
        public static final int buttonSave = 0x7f09006b;
        public static final int buttonSaveTemplate = 0x7f09006c;
        public static final int buttonWrite = 0x7f09006d;
        public static final int cardView = 0x7f090071;
        public static final int checkBox = 0x7f09007b;
        public static final int checkBoxFile = 0x7f09007c;
        public static final int editDescription1 = 0x7f0900be;
        public static final int editDescription2 = 0x7f0900bf;
        public static final int editDescription3 = 0x7f0900c0;
        public static final int editDescription4 = 0x7f0900c1;
        public static final int editDescription5 = 0x7f0900c2;
        public static final int editDescription6 = 0x7f0900c3;
        public static final int editLabel1 = 0x7f0900c4;
        public static final int editLabel2 = 0x7f0900c5;
        public static final int editLabel3 = 0x7f0900c6;
        public static final int editLabel4 = 0x7f0900c7;
        public static final int editLabel5 = 0x7f0900c8;
        public static final int editLabel6 = 0x7f0900c9;
        public static final int editTextName = 0x7f0900ca;
        public static final int group_0 = 0x7f0900ec;
        public static final int group_1 = 0x7f0900ed;
        public static final int group_clear = 0x7f0900ee;
        public static final int group_copy = 0x7f0900ef;
        public static final int group_paste = 0x7f0900f1;
        public static final int imageButtonHome = 0x7f090102;
        public static final int imageViewFile = 0x7f090103;
        public static final int item_clear = 0x7f09010a;
        public static final int item_copy = 0x7f09010b;
        public static final int item_export = 0x7f09010c;
        public static final int item_load = 0x7f09010d;
        public static final int item_paste = 0x7f09010e;
        public static final int item_save = 0x7f09010f;
        public static final int item_selectAll = 0x7f090110;
        public static final int item_setting = 0x7f090111;
        public static final int item_unselectAll = 0x7f090113;
        public static final int linearLayout = 0x7f09011e;
        public static final int progressBar = 0x7f090180;
        public static final int recyclerView = 0x7f090186;
        public static final int settings = 0x7f0901a8;
        public static final int textItemIndex = 0x7f0901e6;
        public static final int textItemName = 0x7f0901e7;
        public static final int textItemPreview = 0x7f0901e8;
        public static final int textProgress = 0x7f0901e9;
        public static final int textView = 0x7f0901ee;
        public static final int textViewFile = 0x7f0901ef;
        public static final int textViewFileActivity = 0x7f0901f0;
        public static final int textViewFileDate = 0x7f0901f1;
        public static final int textViewFilePreview = 0x7f0901f2;
        public static final int textViewIndex = 0x7f0901f3;
        public static final int textViewMarker = 0x7f0901f4;
        public static final int textViewPM3 = 0x7f0901f5;
    }

    public static final class layout {
        private layout() { }

        public static final int activity_main = 0x7f0c001c;
        public static final int activity_open_file = 0x7f0c001d;
        public static final int activity_template = 0x7f0c001e;
        public static final int recycler_view_item = 0x7f0c0077;
        public static final int recycler_view_item_template = 0x7f0c0078;
        public static final int settings_activity = 0x7f0c007c;
    }

    public static final class menu {
        private menu() { }

        public static final int menu_main = 0x7f0d0000;
        public static final int menu_template = 0x7f0d0001;
    }

    public static final class mipmap {
        private mipmap() { }

        public static final int ic_checked = 0x7f0e0000;
        public static final int ic_launcher = 0x7f0e0001;
        public static final int ic_launcher_foreground = 0x7f0e0002;
        public static final int ic_launcher_round = 0x7f0e0003;
    }

    public static final class string {
        private string() { }

        public static final int SelectAll = 0x7f100000;
        public static final int UnselectAll = 0x7f100001;
        public static final int app_name = 0x7f10001e;
        public static final int apply = 0x7f100020;
        public static final int buttonConnect = 0x7f100023;
        public static final int buttonEdit = 0x7f100024;
        public static final int buttonLoadTemplate = 0x7f100025;
        public static final int buttonMarker = 0x7f100026;
        public static final int buttonPM3 = 0x7f100027;
        public static final int buttonRead = 0x7f100028;
        public static final int buttonSaveTamplate = 0x7f100029;
        public static final int buttonWrite = 0x7f10002a;
        public static final int cancel = 0x7f10002b;
        public static final int clear = 0x7f100030;
        public static final int copy = 0x7f100032;
        public static final int gps_enable = 0x7f100040;
        public static final int gps_on = 0x7f100041;
        public static final int import_open = 0x7f100044;
        public static final int language = 0x7f100047;
        public static final int loadFromFile = 0x7f100048;
        public static final int msg_erroer_import = 0x7f10006c;
        public static final int msg_export = 0x7f10006d;
        public static final int msg_gps_service = 0x7f10006e;
        public static final int msg_gps_service2 = 0x7f10006f;
        public static final int msg_import = 0x7f100070;
        public static final int msg_read_comlete = 0x7f100071;
        public static final int msg_settings = 0x7f100072;
        public static final int msg_write_comlete = 0x7f100073;
        public static final int msg_write_comlete_marker = 0x7f100074;
        public static final int msg_write_comlete_one = 0x7f100075;
        public static final int msg_write_marker_error = 0x7f100076;
        public static final int msg_write_marker_fail = 0x7f100077;
        public static final int msg_write_marker_no_id = 0x7f100078;
        public static final int msg_write_marker_ok = 0x7f100079;
        public static final int nameTemplate = 0x7f10009e;
        public static final int name_activityOpenFile = 0x7f10009f;
        public static final int next = 0x7f1000a0;
        public static final int no = 0x7f1000a1;
        public static final int ok = 0x7f1000a3;
        public static final int paste = 0x7f1000a5;
        public static final int save = 0x7f1000ab;
        public static final int saveToFile = 0x7f1000ac;
        public static final int settings = 0x7f1000ae;
        public static final int template = 0x7f1000b1;
        public static final int textConnect = 0x7f1000b2;
        public static final int textConnecting = 0x7f1000b3;
        public static final int textDisConnect = 0x7f1000b4;
        public static final int textFind = 0x7f1000b5;
        public static final int textNoConnect = 0x7f1000b6;
        public static final int textNoFound = 0x7f1000b7;
        public static final int title_activity_settings = 0x7f1000b8;
        public static final int toast_read = 0x7f1000b9;
        public static final int toast_write = 0x7f1000ba;
        public static final int yes = 0x7f1000bd;
    }

    public static final class style {
        private style() { }

        public static final int MyCheckBox = 0x7f110124;
        public static final int MyProgressBar = 0x7f110125;
        public static final int Theme_MarkerTerminal = 0x7f110235;
    }

    public static final class xml {
        private xml() { }

        public static final int backup_rules = 0x7f130000;
        public static final int data_extraction_rules = 0x7f130001;
        public static final int root_preferences = 0x7f130002;
    }

}
