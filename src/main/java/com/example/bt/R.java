package com.example.bt;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080028;
        public static final int activity_vertical_margin=0x7f08005a;
    }
    public static final class drawable {
        public static final int custombutton=0x7f02038e;
        public static final int custombuttonblue=0x7f02038f;
        public static final int custombuttongreen=0x7f020390;
        public static final int custombuttonred=0x7f020391;
        public static final int ic_launcher=0x7f0203e1;
    }
    public static final class id {
        public static final int action_settings=0x7f0d06c8;
        public static final int button0=0x7f0d009b;
        public static final int button1=0x7f0d008e;
        public static final int button11=0x7f0d009c;
        public static final int button2=0x7f0d008f;
        public static final int button3=0x7f0d0090;
        public static final int button4=0x7f0d0092;
        public static final int button5=0x7f0d0093;
        public static final int button6=0x7f0d0094;
        public static final int button7=0x7f0d0096;
        public static final int button8=0x7f0d0097;
        public static final int button9=0x7f0d0098;
        public static final int buttonDot=0x7f0d009a;
        public static final int buttonPreauth=0x7f0d008c;
        public static final int buttonSale=0x7f0d008b;
        public static final int entry=0x7f0d0089;
        public static final int keyinjection=0x7f0d06c9;
        public static final int linearLayoutH1=0x7f0d0088;
        public static final int linearLayoutH2=0x7f0d008d;
        public static final int linearLayoutH3=0x7f0d008a;
        public static final int linearLayoutH5=0x7f0d0091;
        public static final int linearLayoutH6=0x7f0d0095;
        public static final int linearLayoutH7=0x7f0d0099;
        public static final int upgrade=0x7f0d06ca;
    }
    public static final class layout {
        public static final int activity_gui=0x7f030019;
        public static final int activity_main=0x7f03001a;
    }
    public static final class menu {
        public static final int gui=0x7f0e0000;
        public static final int main=0x7f0e0001;
        public static final int my_options_menu=0x7f0e0002;
    }
    public static final class string {
        public static final int C=0x7f0703ef;
        public static final int Close=0x7f070091;
        public static final int Open=0x7f0703f0;
        public static final int Send=0x7f0703f1;
        public static final int Type_here=0x7f0703f2;
        public static final int action_settings=0x7f0703f8;
        public static final int app_name_evvavan=0x7f0703f9;
        public static final int b0=0x7f0703fc;
        public static final int b1=0x7f0703fd;
        public static final int b2=0x7f0703fe;
        public static final int b3=0x7f0703ff;
        public static final int b4=0x7f070400;
        public static final int b5=0x7f070401;
        public static final int b6=0x7f070402;
        public static final int b7=0x7f070403;
        public static final int b8=0x7f070404;
        public static final int b9=0x7f070405;
        public static final int backspace=0x7f070406;
        public static final int buttonDot=0x7f070407;
        public static final int clear=0x7f070449;
        public static final int hello=0x7f07044d;
        public static final int hello_world=0x7f07044e;
        public static final int keyinjection=0x7f07044f;
        public static final int okB=0x7f070454;
        public static final int preauth=0x7f070455;
        public static final int sale=0x7f070456;
        public static final int upgrade=0x7f07045a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090003;
        public static final int AppTheme=0x7f090078;
    }
}
