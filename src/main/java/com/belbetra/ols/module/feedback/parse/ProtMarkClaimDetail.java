/*
 * Carries the fields of a single mark-claim response, and protParse maps them onto a new
 * CldMarkClaimBeanDetail. Most fields are copied directly and a few are renamed or translated. The
 * first check_memo entry supplies the feedback text and time, and the extend string is split into
 * a key/value map.
 */
package com.belbetra.ols.module.feedback.parse;

import android.text.TextUtils;

import com.belbetra.ols.module.feedback.bean.CldMarkClaimBeanDetail;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProtMarkClaimDetail extends ProtBase {
    public String              markid;
    public int                 status;
    public String              status_txt;
    public String              mark_name;
    public String              mark_adr;
    public int                 rpx;
    public int                 rpy;
    public String              contact;
    public String              contact_man;
    public String              mark_phone;
    public String              poiuid;
    public int                 business_hours_start;
    public int                 business_hours_end;
    public String              sel_cat;
    public String              sel_subcat;
    public int                 mark_type;
    public String              mark_type_txt;
    public String              description;
    public int                 isBusiness;
    public String              licence;
    public String              extend;
    public List<String>        photos;
    public List<ProtMarkCheckMemo> check_memo; // 审核意见

    /**
     * 认领申请信息状态，id，状态，反馈信息，反馈时间，认领名称，地址，中心点位置，中心点经度，中心点纬度，联系人，
     * 手机号码，营业开始时间，营业结束时间，分类（大类，菜单类型），申请理由 , 认领模式
     * ，是否商家，店铺照片地址
     */
    public CldMarkClaimBeanDetail protParse() {
        CldMarkClaimBeanDetail bundle = new CldMarkClaimBeanDetail();
        bundle.id = markid;
        bundle.status = status;
        // Only the first review memo is read; a null list, an empty list or a null first element
        // leaves feedBackDesc and feedBackUtc unset.
        if(check_memo != null && check_memo.size() > 0) {
            if(check_memo.get(0) != null) {
                bundle.feedBackDesc = check_memo.get(0).memo;
                bundle.feedBackUtc = check_memo.get(0).date;
            }
        }
        bundle.name = mark_name;
        bundle.address = mark_adr;
        bundle.x = rpx;
        bundle.y = rpy;
        bundle.tel = mark_phone;
        bundle.fType = sel_cat;
        bundle.sType = sel_subcat;
        bundle.sTime = business_hours_start;
        bundle.eTime = business_hours_end;
        bundle.lstOfUpImgUrl = photos;
        bundle.description = description;
        // contact_man goes to contact while contact goes to linkinfo, so the two similarly named
        // fields trade places.
        bundle.contact = contact_man;
        bundle.linkinfo = contact;
        // mark_type 1 maps to markType 0, and every other value, including 0, maps to 1; for
        // example, mark_type 2 gives markType 1.
        bundle.markType = mark_type == 1 ? 0 : 1;
        bundle.isMerchant = isBusiness == 1 ? true : false;
        bundle.merchantImgUrl = licence;
        bundle.poiId = poiuid;
        // extend is read as pipe-separated key:value pairs, so "a:1|b:2" gives {a=1, b=2};
        // extendMap stays unset when extend is null or empty.
        if(!TextUtils.isEmpty(extend)) {
            Map<String,String> map = new HashMap<String,String>();

            if(extend.contains("|")) {
                String s[] = extend.split("\\|");
                if(s != null && s.length > 0) {
                    for (int i = 0; i < s.length; i++) {
                        String i2str = s[i];
                        if(!TextUtils.isEmpty(i2str)) {
                            // Each segment is split at every colon and only the first two pieces
                            // are kept, so "a:1:2" stores a=1; a segment with no colon is skipped,
                            // and a repeated key keeps the later value.
                            String s2[] = i2str.split(":");
                            if(s2 != null && s2.length >= 2) {
                                map.put(s2[0], s2[1]);
                            }
                        }
                    }
                    bundle.extendMap = map;
                }
            } else {
                // Without a pipe, the whole string is treated as one pair, and extendMap is set
                // only when the split gives at least two pieces.
                String s[] = extend.split(":");
                if(s != null && s.length >= 2) {
                    map.put(s[0], s[1]);
                    bundle.extendMap = map;
                }
            }
        }
        return bundle;
    }

    public class ProtMarkCheckMemo {
        public String memo;
        public long   date;
        public String status;
    }
}
