package solrinor.app.xfb.activity.chat;

/** The chat's picture album screen: the same as com.solvivo.zxchat.activity.ZX_ChatPicAlbumActivity. */
public class ChatPicAlbumActivity extends com.solvivo.zxchat.activity.ZX_ChatPicAlbumActivity {
}
