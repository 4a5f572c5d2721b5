package com.example.tests;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int bottom_up=0x7f040011;
        public static final int left_to_right=0x7f04001e;
    }
    public static final class drawable {
        public static final int a_evvavan_landscape=0x7f02010e;
        public static final int a_evvavan_portrait=0x7f02010f;
        public static final int a_mura_card_landscape=0x7f020124;
        public static final int a_mura_card_portrait=0x7f020125;
        public static final int ic_launcher=0x7f0203e1;
    }
    public static final class id {
        public static final int imageView1=0x7f0d00a6;
        public static final int mainLayout=0x7f0d009d;
        public static final int muraCardImg=0x7f0d039c;
    }
    public static final class layout {
        public static final int activity_main=0x7f03001a;
        public static final int landscape_mura=0x7f03007a;
        public static final int portrait_mura=0x7f0300cc;
    }
}
