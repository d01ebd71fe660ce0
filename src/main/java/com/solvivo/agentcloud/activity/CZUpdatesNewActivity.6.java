package com.solvivo.agentcloud.activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvivo.agentcloud.entity.HouseInfo;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.utils.StringUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CZUpdatesNewActivity extends BaseActivity {

    HouseInfo houseInfo;

    private TextView mTvCompanyCode, mTvHouseCode, mTv_textedit_title,
            mTv_textedit_describe;

    private String purpose = "0";

    private TextView tv_house_name, tv_house_district, tv_house_address,
            tv_house_fitment, earth_floor_tv, addPic_tv, louceng_text_tv,
            tv_house_shape,
            tv_house_payment, tv_house_style, tv_house_lable, tv_house_direction,
            tv_house_facilities, tv_house_room_facilities,
            tv_rent_ws2, tv_rent_fs2, tv_rent_xb2;

    private EditText et_house_price, et_house_area;

    private ImageView iv_arrow1, iv_type1, iv_type2;

    private LinearLayout ll_projaddress;

    private RelativeLayout rl_projname, rl_district;
    private String titleStr;


    private String describeStr;

    private ArrayList<PictureEntity> shineiTuList;
    private ArrayList<PictureEntity> huxingTuList;
    private String picNum;

    private StringBuilder snBuilder;
    private StringBuilder hxBuilder;
    private StringBuilder btBuilder;

    /* 楼层位置 */
    private int louceng_num, louceng_total_num;
    private String[] rent_fs;

    /**
     * Fills the rental-apartment edit form from houseInfo: text fields, rent type, floor, and the
     * indoor and floor-plan picture lists, then shows the pictures. It appends to snBuilder,
     * hxBuilder and btBuilder and adds to shineiTuList and huxingTuList without clearing them
     * first, so it expects those to be empty on entry.
     */
    private void setCZHouse() {
        tv_house_name.setText(houseInfo.projname);
        // purpose starts as "0", which is non-empty, so unless it is reassigned elsewhere the
        // project name row is always locked when editing.
        if (!StringUtils.isNullOrEmpty(purpose)) {
            rl_projname.setEnabled(false);
            iv_arrow1.setVisibility(View.GONE);
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
            ll_projaddress.setVisibility(View.VISIBLE);
            tv_house_address.setText(houseInfo.address);
        }
        rl_district.setVisibility(View.VISIBLE);
        rl_district.setEnabled(false);
        // The text is written when either part is present, so a missing half prints as "null" or
        // an empty string around the dash.
        if (!StringUtils.isNullOrEmpty(houseInfo.district)
                || !StringUtils.isNullOrEmpty(houseInfo.comarea))
            tv_house_district.setText(houseInfo.district + "-"
                    + houseInfo.comarea);

        // leasestyle and paydetail are dereferenced without a null check, so the house record must
        // always carry both. Any leasestyle without "整租" takes the shared-room branch.
        if (houseInfo.leasestyle.contains("整租")) {
            iv_type1.setSelected(true);
            iv_type2.setSelected(false);
            clearAndHintRentParams();
        } else {
            iv_type1.setSelected(false);
            iv_type2.setSelected(true);
            // In shared-room mode the room type, roommate count and occupant detail rows are shown
            // and filled.
            displayRentParams();
            tv_rent_ws2.setText(houseInfo.leaseroomtype);
            // roommatecount is read as an offset into rent_fs, so a count of 2 picks rent_fs[0]
            // and 3 picks rent_fs[1]. A value below 2, past the end of the array, or non-numeric
            // throws here, and nothing in this method catches it.
            tv_rent_fs2.setText(rent_fs[Integer.parseInt(houseInfo.roommatecount) - 2]);
            tv_rent_xb2.setText(houseInfo.leasedetail);
        }
        et_house_price.setText(houseInfo.price);
        // Only the ten listed payment terms are shown as they are. Any other value, including an
        // empty string, displays as "面议".
        if (houseInfo.paydetail.equals("押一付三")
                || houseInfo.paydetail.equals("押一付二")
                || houseInfo.paydetail.equals("押一付一")
                || houseInfo.paydetail.equals("押二付一")
                || houseInfo.paydetail.equals("押二付二")
                || houseInfo.paydetail.equals("押二付三")
                || houseInfo.paydetail.equals("押三付一")
                || houseInfo.paydetail.equals("押三付三")
                || houseInfo.paydetail.equals("半年付")
                || houseInfo.paydetail.equals("年付")) {
            tv_house_payment.setText(houseInfo.paydetail);
        } else
            tv_house_payment.setText("面议");
        et_house_area.setText(houseInfo.buildingarea);
        mTvCompanyCode.setText(houseInfo.innerid);
        mTvHouseCode.setText(houseInfo.infocode);
        tv_house_shape.setText(houseInfo.room + "室" + houseInfo.hall + "厅"
                + houseInfo.kitchen + "厨" + houseInfo.toilet + "卫");
        // floor and totalfloor are parsed only when present. If either is missing, the field keeps
        // its earlier value, which is 0 on first use. A non-numeric value throws
        // NumberFormatException.
        if (!StringUtils.isNullOrEmpty(houseInfo.floor))
            louceng_num = Integer.valueOf(houseInfo.floor);
        if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor))
            louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
        louceng_text_tv.setText("第" + louceng_num + "层" + " " + "共"
                + louceng_total_num + "层");
        if (!StringUtils.isNullOrEmpty(houseInfo.forward))
            tv_house_direction.setText(houseInfo.forward);
        tv_house_fitment.setText(houseInfo.fitment);
        if (!StringUtils.isNullOrEmpty(houseInfo.baseservice))
            tv_house_facilities.setText(houseInfo.baseservice);

        if (!StringUtils.isNullOrEmpty(houseInfo.equitment)) {
            tv_house_room_facilities.setText(houseInfo.equitment);
        }

        titleStr = houseInfo.boardtitle;
        mTv_textedit_title.setText(houseInfo.boardtitle);
        describeStr = houseInfo.boardcontent;
        mTv_textedit_describe.setText(houseInfo.boardcontent);
        if (!StringUtils.isNullOrEmpty(houseInfo.feature))
            tv_house_lable.setText(houseInfo.feature);
        int picNum1 = 0;
        int picNum2 = 0;
        int picNum3 = 0;
        String[] ables3 = null;
        String[] ables1 = null;
        String[] ables2 = null;
        if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
            ables3 = houseInfo.photourl.split(",");
            // btBuilder takes the whole comma-separated photourl string, while only its first
            // entry is used as the title picture below.
            btBuilder.append(houseInfo.photourl);
        }

        List<String> DatasSN = new ArrayList<String>();
        List<String> DatasSN_id = new ArrayList<String>();
        // IDs and URLs are split separately and both lists go to getReturnList. Entry i of each is
        // meant to describe the same picture, so both fields must list their items in the same
        // order.
        if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
            String[] snPics_id = houseInfo.roompphotoids.split(",");
            if (snPics_id != null && snPics_id.length > 0) {
                for (int i = 0; i < snPics_id.length; i++) {
                    DatasSN_id.add(snPics_id[i]);
                }
            }
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
            ables1 = houseInfo.roomphotourl.split(",");
            if (ables1 != null && ables1.length > 0) {
                for (int i = 0; i < ables1.length; i++) {
                    DatasSN.add(ables1[i]);
                    snBuilder.append(ables1[i] + ",");
                }
            }
            // Trims the trailing comma from the last append, so "a,b," becomes "a,b". This trims
            // once per call and assumes snBuilder was empty beforehand; leftover content from
            // earlier would stay joined to the new URLs.
            if (snBuilder.length() > 0) {
                snBuilder.deleteCharAt(snBuilder.length() - 1);
            }
        }

        // 室内图加入
        getReturnList(DatasSN, DatasSN_id, shineiTuList);

        // 室内图中把标题图移到首位
        if (ables3 != null && ables3.length > 0) {
            String BtUrl = ables3[0];
            moveTitlePicToFirst(BtUrl, shineiTuList);
        }

        List<String> DatasHX = new ArrayList<String>();
        List<String> DatasHX_id = new ArrayList<String>();
        if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
            String[] hxPics_id = houseInfo.housephotoids.split(",");
            if (hxPics_id != null && hxPics_id.length > 0) {
                for (int i = 0; i < hxPics_id.length; i++) {
                    DatasHX_id.add(hxPics_id[i]);
                }
            }
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
            ables2 = houseInfo.housephotourl.split(",");

            if (ables2 != null && ables2.length > 0) {
                for (int i = 0; i < ables2.length; i++) {
                    DatasHX.add(ables2[i]);
                    hxBuilder.append(ables2[i] + ",");
                }
            }
            // Trims the trailing comma exactly as for snBuilder, so hxBuilder holds the floor-plan
            // URLs joined with single commas.
            if (hxBuilder.length() > 0) {
                hxBuilder.deleteCharAt(hxBuilder.length() - 1);
            }
        }

        // 房型图加入
        getReturnList(DatasHX, DatasHX_id, huxingTuList);

        /*
         *计算添加了几张图
         */
        if (ables1 != null && ables1.length > 0) {
            picNum1 = ables1.length;
        }

        if (ables2 != null && ables2.length > 0) {
            picNum2 = ables2.length;
        }

        if (ables3 != null && ables3.length > 0) {
            picNum3 = ables3.length;
        }

        // 标题图不计入总数
        int total = picNum1 + picNum2;
        picNum = total + "";
        addPic_tv.setText("已添加" + picNum + "张图片");
        showPhotos();
    }

    /**
     * Reorders the list in place so the entry whose URL equals titlePicUrl sits at index 0. If no
     * entry matches, the order is left unchanged.
     */
    private void moveTitlePicToFirst(String titlePicUrl,
                                     List<PictureEntity> snPicsFromNet) {
        // An empty list leaves nothing to reorder, and a null title URL cannot match any entry.
        if (titlePicUrl == null || snPicsFromNet.size() == 0) {
            return;
        }
        // The loop does not stop at the first match. If the title URL appears at indices 2 and 4,
        // index 2 is swapped to the front first, then index 4 is swapped with it, so the last
        // match ends up at position 0.
        for (int i = 0; i < snPicsFromNet.size(); i++) {
            if (titlePicUrl.equals(snPicsFromNet.get(i).getUrl())) {
                Collections.swap(snPicsFromNet, 0, i);
            }
        }
    }

    /**
     * Villa counterpart of setCZHouse. It shows only the total floor count and the building type,
     * and it hides the shared-room fields at the end whichever rent type is selected.
     */
    private void setCZVilla() {
        tv_house_name.setText(houseInfo.projname);
        if (!StringUtils.isNullOrEmpty(purpose)) {
            rl_projname.setEnabled(false);
            iv_arrow1.setVisibility(View.GONE);
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
            ll_projaddress.setVisibility(View.VISIBLE);
            tv_house_address.setText(houseInfo.address);
        }
        rl_district.setVisibility(View.VISIBLE);
        rl_district.setEnabled(false);
        if (!StringUtils.isNullOrEmpty(houseInfo.district)
                || !StringUtils.isNullOrEmpty(houseInfo.comarea))
            tv_house_district.setText(houseInfo.district + "-"
                    + houseInfo.comarea);

        // Only the rent-type selection is set here; the shared-room rows are cleared by
        // clearAndHintRentParams at the end of this method.
        if (houseInfo.leasestyle.contains("整租")) {
            iv_type1.setSelected(true);
            iv_type2.setSelected(false);

        } else {
            iv_type1.setSelected(false);
            iv_type2.setSelected(true);
        }
        et_house_price.setText(houseInfo.price);
        if (houseInfo.paydetail.equals("押一付三")
                || houseInfo.paydetail.equals("押一付二")
                || houseInfo.paydetail.equals("押一付一")
                || houseInfo.paydetail.equals("押二付一")
                || houseInfo.paydetail.equals("押二付二")
                || houseInfo.paydetail.equals("押二付三")
                || houseInfo.paydetail.equals("押三付一")
                || houseInfo.paydetail.equals("押三付三")
                || houseInfo.paydetail.equals("半年付")
                || houseInfo.paydetail.equals("年付")) {
            tv_house_payment.setText(houseInfo.paydetail);
        } else
            tv_house_payment.setText("面议");
        et_house_area.setText(houseInfo.buildingarea);
        mTvCompanyCode.setText(houseInfo.innerid);
        mTvHouseCode.setText(houseInfo.infocode);
        tv_house_shape.setText(houseInfo.room + "室" + houseInfo.hall + "厅"
                + houseInfo.kitchen + "厨" + houseInfo.toilet + "卫");
        if (!StringUtils.isNullOrEmpty(houseInfo.floor))
            louceng_num = Integer.valueOf(houseInfo.floor);
        if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor))
            louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
        // A villa shows only its total floor count. louceng_num is still parsed above but is not
        // displayed.
        earth_floor_tv.setText(louceng_total_num + "层");
        tv_house_style.setText(houseInfo.buildingtype);
        tv_house_fitment.setText(houseInfo.fitment);
        if (!StringUtils.isNullOrEmpty(houseInfo.baseservice))
            tv_house_facilities.setText(houseInfo.baseservice);
        titleStr = houseInfo.boardtitle;
        mTv_textedit_title.setText(houseInfo.boardtitle);
        describeStr = houseInfo.boardcontent;
        mTv_textedit_describe.setText(houseInfo.boardcontent);
        if (!StringUtils.isNullOrEmpty(houseInfo.feature))
            tv_house_lable.setText(houseInfo.feature);
        int picNum1 = 0;
        int picNum2 = 0;
        int picNum3 = 0;
        String[] ables3 = null;
        String[] ables1 = null;
        String[] ables2 = null;
        if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
            ables3 = houseInfo.photourl.split(",");
            btBuilder.append(houseInfo.photourl);
        }

        List<String> DatasSN = new ArrayList<String>();
        List<String> DatasSN_id = new ArrayList<String>();
        if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
            String[] snPics_id = houseInfo.roompphotoids.split(",");
            if (snPics_id != null && snPics_id.length > 0) {
                for (int i = 0; i < snPics_id.length; i++) {
                    DatasSN_id.add(snPics_id[i]);
                }
            }
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
            ables1 = houseInfo.roomphotourl.split(",");

            if (ables1 != null && ables1.length > 0) {
                for (int i = 0; i < ables1.length; i++) {
                    DatasSN.add(ables1[i]);
                    snBuilder.append(ables1[i] + ",");
                }
            }
            if (snBuilder.length() > 0) {
                snBuilder.deleteCharAt(snBuilder.length() - 1);
            }
        }

        // 室内图加入
        getReturnList(DatasSN, DatasSN_id, shineiTuList);

        // 室内图中把标题图移到首位
        if (ables3 != null && ables3.length > 0) {
            String BtUrl = ables3[0];
            moveTitlePicToFirst(BtUrl, shineiTuList);
        }

        List<String> DatasHX = new ArrayList<String>();
        List<String> DatasHX_id = new ArrayList<String>();
        if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
            String[] hxPics_id = houseInfo.housephotoids.split(",");
            if (hxPics_id != null && hxPics_id.length > 0) {
                for (int i = 0; i < hxPics_id.length; i++) {
                    DatasHX_id.add(hxPics_id[i]);
                }
            }
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
            ables2 = houseInfo.housephotourl.split(",");
            if (ables2 != null && ables2.length > 0) {
                for (int i = 0; i < ables2.length; i++) {
                    DatasHX.add(ables2[i]);
                    hxBuilder.append(ables2[i] + ",");
                }
            }
            if (hxBuilder.length() > 0) {
                hxBuilder.deleteCharAt(hxBuilder.length() - 1);
            }
        }

        // 房型图加入
        getReturnList(DatasHX, DatasHX_id, huxingTuList);

        /*
         *计算添加了几张图
         */
        if (ables1 != null && ables1.length > 0) {
            picNum1 = ables1.length;
        }

        if (ables2 != null && ables2.length > 0) {
            picNum2 = ables2.length;
        }

        if (ables3 != null && ables3.length > 0) {
            picNum3 = ables3.length;
        }

        // 标题图不计入总数
        int total = picNum1 + picNum2;
        picNum = total + "";
        addPic_tv.setText("已添加" + picNum + "张图片");
        showPhotos();
        clearAndHintRentParams();
    }
}
