/*
 * Maps response objects from a local-services data interface into the app's display beans declared
 * in CldSapKBDevelopParm. Each Prot class mirrors one response shape with public fields named as
 * in the payload (snake_case such as img_url, even misspellings like resverse), and most extend
 * ProtBase. Once a Prot object is populated, the caller passes a target bean or list to its
 * protParse method: list versions append one new bean per accepted element, while single-bean
 * versions overwrite the target through its setters. The static hotelLevel helper is shared by the
 * dining, hotel-list and hotel-detail parsers to turn a numeric hotel grade into a text label.
 */
package com.belbetra.ols.module.bd;

import com.belbetra.ols.module.bd.CldSapKBDevelopParm.CldBDImg;
import com.belbetra.ols.module.bd.CldSapKBDevelopParm.CldCDZDetail;
import com.belbetra.ols.module.bd.CldSapKBDevelopParm.CldCouponsList;
import com.belbetra.ols.module.bd.CldSapKBDevelopParm.CldCouponsSortIndex;
import com.belbetra.ols.module.bd.CldSapKBDevelopParm.CldDataSource;
import com.belbetra.ols.module.bd.CldSapKBDevelopParm.CldHouseDetail;
import com.belbetra.ols.module.bd.CldSapKBDevelopParm.CldNearBean;
import com.belbetra.ols.module.bd.CldSapKBDevelopParm.CldNearCoupon;
import com.belbetra.ols.module.bd.CldSapKBDevelopParm.CldParkDetail;
import com.belbetra.ols.module.bd.CldSapKBDevelopParm.CldSuperCarDetail;
import com.belbetra.ols.module.bd.CldSapKBDevelopParm.CldSuperCarDetail.ServiceDetail;
import com.belbetra.ols.module.bd.CldSapKBDevelopParm.HotelRoom;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Outer holder only; it has no state, and each response shape lives in a nested class so related
 * payload types stay grouped.
 */
public class CldSapKBDevelopParse {
	

	/**
	 * Title and URL pair shared as the image element type by the charging-station and housing
	 * payloads; their parsers copy it into CldBDImg.
	 */
	public static class ProtBDImg{
		public String title;
		public String url;
		
	}

	/**
	 * Pure payload holder for a list of repair shops; it has no parse method, so callers read the
	 * nested public fields directly.
	 */
	public static class ProtBearDetail extends ProtBase{
		public ProtData data;
		
		/**
		 * Wrapper level of the repair-shop payload: the list sits in data.data, so a caller needs
		 * two null checks before reaching it.
		 */
		public static class ProtData {
			public String title;
			public String num;
			public List<ProtChildData> data;
			
			public static class ProtChildData {
			     public String hid;//修理厂hid
			     public String huid;//修理厂huid
			     public int src;//修理厂src
			     public float src_updatetime;//修理厂src更新时间
			     public int status;
			     public int cell;
			     public int districtid;//行政区编码
			     public float latitude;//纬度
			     public int map;//图商
			     public float longitude;//经度
			     public String address;//地址
			     public float updatetime;//修理厂更新时间
			     public String name;//修理厂名称
			     public String compayname;//修理厂公司名
			     public String tel;//修理厂电话号
			     public String type;//修理厂类型
			     public String tags;//修理厂标签
			}
		}
	}
	
	/**
	 * Dining or general point-of-interest detail response whose parse method copies one record
	 * into a single CldNearBean.
	 */
	public static class ProtCaterDetail extends ProtBase {
		public ProtData data;
		
		/**
		 * Copies each non-null record into the same bean, so when the list holds several records
		 * the last non-null one wins. The level argument picks the label style for the type field:
		 * 101 turns it into a hotel label, any other value keeps the raw number as text.
		 */
		public void protParse(CldNearBean bean,int level){
			if(data!=null&&data.data!=null){
				// An empty list returns at once and leaves the bean exactly as the caller passed
				// it.
				if(data.data.size()==0){
					return;
				}
				for(int k=0;k<data.data.size();k++){
					if(data.data.get(k)!=null){
						bean.setCategory(data.data.get(k).category);
						bean.setSubcategory(data.data.get(k).subcategory);
						bean.setDistrictid(data.data.get(k).districtid);
						bean.setPostalcode(data.data.get(k).postalcode);
						bean.setUpdatetime(data.data.get(k).updatetime);
						bean.setPoitype(data.data.get(k).poitype);
						// The int type becomes text by string concatenation, e.g. type 3 gives
						// "3"; for level 101 hotelLevel then turns "3" into the comfort-grade
						// hotel label.
						String mebType = data.data.get(k).type+"";
						if(level==101){
							mebType = hotelLevel(mebType);
						}
						// Price is always set to "0" here, because this record shape carries no
						// price field; ProtHotelDetail reads a real price instead.
						bean.setPrice("0");
						bean.setType(mebType);
						bean.setCoupons(data.data.get(k).coupons);
						bean.setGroupons(data.data.get(k).groupons);
						bean.setIdcount(data.data.get(k).idcount);
						bean.setStar(data.data.get(k).star);
						bean.setGrade(data.data.get(k).grade);
						bean.setBook(data.data.get(k).book);
						bean.setUidflag(data.data.get(k).uidflag);
						bean.setX(data.data.get(k).x);
						bean.setY(data.data.get(k).y);
						bean.setCell(data.data.get(k).cell);
						bean.setResverse(data.data.get(k).resverse);
						bean.setId(data.data.get(k).uid);
						bean.setName(data.data.get(k).name);
						bean.setAddr(data.data.get(k).address);
						bean.setTel(data.data.get(k).tel);
						// Wraps the single image URL in a one-element array. If img_url is absent
						// the array still has length 1 and holds a null, so readers should check
						// the element and not only the array.
						bean.setfImages(new String[]{data.data.get(k).img_url});
						bean.setSummary(data.data.get(k).summary);
						bean.setCouponDiscount(data.data.get(k).coupon_discount);
						bean.setGrouponDiscount(data.data.get(k).groupon_discount);
						bean.setComment(data.data.get(k).comment);
						bean.setFeature(data.data.get(k).feature);
						// Same single-slot wrapping for the web booking link; the wap booking link
						// is not copied.
						bean.setBookUrl(new String[]{data.data.get(k).book_weburl});
					}
				}
			}
		}
		
		/**
		 * Record list wrapper for the dining detail; num is carried alongside but protParse does
		 * not read it.
		 */
		public static class ProtData{
			public String title;
			public int num;
			public List<ProtDetail> data;
			public static class ProtDetail{
				public String category;//大分类
				public String subcategory;//小分类
				public int districtid;//地区
				public int postalcode;//邮编
				public int updatetime;//数据更新时间
				public int poitype;//poi类型
				public int coupons;//优惠券数量
				public int type;
				public int groupons;//团购券数量
				public int idcount;//验证数量
				public int star;//星级
				public String grade;//用户评分
				public String comment;//用户评论数
				public int book;//可否预定
				public int uidflag;
				public long x;//经度
				public long y;//纬度
				public int resverse;
				public String uid;//唯一ID
				public String name;//名称
				public String address;//地址
				public String tel;//电话
				public String img_url;
				public long cell;
				public String wapimg_url;
				public String summary;//简介
				public String coupon_discount;
				public String groupon_discount;
				public String feature;
				public String book_weburl;
				public String book_wapurl;
				public String consume;
				public String f_img_url;
				public String f_wapimg_url;
				public static class ProtUrl{
					public String title;
					public String url;
				}
			}
		}
	}
	
	/**
	 * Response carrying only a coupon count, nested as data.data.coupon_num; it has no parse
	 * method.
	 */
	public static class ProtBDCGcount extends ProtBase {
		
		public ProtGCData data;
		
		public static class ProtGCData {
			public ProtData data;
			
			public static class ProtData {
				public int coupon_num;
			}
		}
	}
	
	/**
	 * Response listing data providers (id, name, price text, logo).
	 */
	public static class ProtBDDataSource extends ProtBase {
		
		public ProtBDData data;
		
		/**
		 * Appends one CldDataSource per non-null provider to the caller's list without clearing
		 * it, so calling twice doubles the entries. A null data or list leaves the caller's list
		 * unchanged.
		 */
		public void protParse(List<CldDataSource> sources){
			if(data!=null&&data.data!=null){
				for(int i=0;i<data.data.size();i++){
					if(data.data.get(i)!=null){
						CldDataSource cld =new CldDataSource();
						cld.setSrcId(data.data.get(i).src);
						cld.setSrcName(data.data.get(i).name);
						cld.setPrice(data.data.get(i).price);
						cld.setLogoImg(data.data.get(i).logoimg);
						sources.add(cld);
					}
				}
			}
		}
		
		public static class ProtBDData {
			public List<ProtData> data;
			
			public static class ProtData {
				public String logoimg;
				public String name;
				public String price;
				public int src;
			}
		}
	}
	
	/**
	 * Nearby-coupon search response holding coupons, the shops they apply to and a sort table that
	 * pairs shop and coupon indexes.
	 */
	public static class ProtBDGC extends ProtBase {
		
		public ProtGCData data;
		
		/**
		 * Builds a CldCouponsList from the three payload lists and then appends its coupons to the
		 * caller's list. Every coupon receives the same total taken from all, e.g. a page of 10
		 * coupons out of 57 gives allCount 57 on each of the 10 beans.
		 */
		public void protParse(List<CldNearCoupon> coupons){
			if(data!=null&&data.data!=null){
				// Read once before the loops so each coupon gets the overall total rather than the
				// page size held in num.
				int count = data.data.all;
				CldCouponsList couponsList = new CldCouponsList();
				// Each sort entry maps sidx to a shop index and cidx to a coupon index; null
				// entries are skipped, so the built list can be shorter than the payload list.
				if(data.data.sort!=null){
					List<CldCouponsSortIndex> cldList = new ArrayList<CldSapKBDevelopParm.CldCouponsSortIndex>();
					for(int i=0;i<data.data.sort.size();i++){
						if(data.data.sort.get(i)!=null){
							CldCouponsSortIndex cld =new CldCouponsSortIndex();
							cld.setShopIndex(data.data.sort.get(i).sidx);
							cld.setCouponIndex(data.data.sort.get(i).cidx);
							cldList.add(cld);
						}
					}
					couponsList.setSortIndexs(cldList);
				}
				// Shops are copied with suid as the bean id, and distance is taken as the text the
				// payload sends.
				if(data.data.shops!=null){
					List<CldNearBean> cldList = new ArrayList<CldSapKBDevelopParm.CldNearBean>();
					for(int i=0;i<data.data.shops.size();i++){
						if(data.data.shops.get(i)!=null){
							CldNearBean cld =new CldNearBean();
							cld.setX(data.data.shops.get(i).x);
							cld.setY(data.data.shops.get(i).y);
							cld.setDistance(data.data.shops.get(i).distance);
							cld.setId(data.data.shops.get(i).suid);
							cld.setName(data.data.shops.get(i).name);
							cld.setAddr(data.data.shops.get(i).address);
							cld.setTel(data.data.shops.get(i).tel);
							cldList.add(cld);
						}
					}
					couponsList.setShops(cldList);
				}
				// Each non-null coupon is mapped to a CldNearCoupon carrying the shared total, the
				// source name, value and price text, uid, title and mobile link.
				if(data.data.coupons!=null){
					List<CldNearCoupon> cldList = new ArrayList<CldSapKBDevelopParm.CldNearCoupon>();
					for(int i=0;i<data.data.coupons.size();i++){
						if(data.data.coupons.get(i)!=null){
							CldNearCoupon cld =new CldNearCoupon();
							cld.setAllCount(count);
							cld.setSrc(data.data.coupons.get(i).src.name);
							cld.setValue(data.data.coupons.get(i).value);
							cld.setPrice(data.data.coupons.get(i).price);
							cld.setUid(data.data.coupons.get(i).cuid);
							cld.setTitle(data.data.coupons.get(i).title);
							cld.setWapLoc(data.data.coupons.get(i).waplocurl);
							// The array length equals the payload image list, and index j in the
							// payload lands in slot j, so image order is kept.
							String[] strImg = new String[data.data.coupons.get(i).wapimg_url.size()];
							for(int j=0;j<data.data.coupons.get(i).wapimg_url.size();j++){
								strImg[j] = data.data.coupons.get(i).wapimg_url.get(j).url;
							}
							cld.setWapimg_url(strImg);
							cldList.add(cld);
						}
					}
					couponsList.setCoupons(cldList);
				}
				//给列表赋值
				coupons.addAll(couponsList.getCoupons());
			}
		}
		
	
		public static class ProtGCData {
			public String title;
			public ProtBDData data;
		}
		
		public static class ProtBDData {
			
			public int num;//每页条数
			public int all;//总数
			public int shop_num;
			public int coupon_num;//Coupon总数
			public List<ProtSort> sort;
			public List<ProtCoupon>	coupons;
			public List<ProtShop>	shops;
			
			public static class ProtSort {
				public int sidx;
				public int cidx;
			}
			public static class ProtCoupon {
				
				public String cuid;//优惠券uid
				public String title;//优惠券标题
				public ProtSrc src;//数据来源
				public List<ProtUrl> img_url;//图像URL
				public List<ProtUrl> wapimg_url;//手机端图象链接
				public String waplocurl;//手机端跳转链接
				public String weblocurl;//网站端跳转链接
				public String value;//描述优惠券面值文字
				public String price;//描述优惠券面额
				public static class ProtSrc {
					public String name;
					public int id;
				}
				public static class ProtUrl {
					public String title;
					public String url;
				}
				
			}
			public static class ProtShop {
				public String suid;//商户uid
				public String name;//商户名称
				public String address;//商户地址
				public String tel;//商户电话
				public long x;//默认商户的x坐标
				public long y;//默认商户的y坐标
				public String distance;
			}
		}
	}
	
	/**
	 * Coupon or group-buy detail response; the same ProtData shape is used for both lists, with
	 * gid filled for group buys and cid for coupons.
	 */
	public static class ProtBDGCDetail extends ProtBase {
		
		public ProtBDDetail data;
		
		/**
		 * type 1 reads the first entry of groupons, any other value reads the first entry of
		 * coupons; later entries in either list are ignored. The target coupon is overwritten in
		 * place, and nothing changes when data or the chosen list is null or empty.
		 */
		public void protParse(CldNearCoupon coupon,int type){
			if(data!=null){
				if(type==1){//常规团购
					if(data.groupons!=null&&data.groupons.size()>0){
						if(data.groupons.get(0)!=null){
							coupon.setCategory(data.groupons.get(0).category);
							coupon.setSubcategory(data.groupons.get(0).subcategory);
							coupon.setType(data.groupons.get(0).type);
							coupon.setSrc(data.groupons.get(0).src.name);
							coupon.setValue(data.groupons.get(0).value);
							coupon.setPrice(data.groupons.get(0).price);
							coupon.setStarttime(data.groupons.get(0).starttime);
							coupon.setEndtime(data.groupons.get(0).endtime);
							coupon.setComment(data.groupons.get(0).comment);
							coupon.setTitle(data.groupons.get(0).title);
							coupon.setSummary(data.groupons.get(0).summary);
							coupon.setWapLoc(data.groupons.get(0).waplocurl);
							coupon.setTag(data.groupons.get(0).tag);
							// Null image entries leave a null in the matching slot, so the array
							// keeps the payload length and order.
							if(data.groupons.get(0).wapimg_url!=null){
								String[] wapimg = new String[data.groupons.get(0).wapimg_url.size()];
								for(int i=0;i<data.groupons.get(0).wapimg_url.size();i++){
									if(data.groupons.get(0).wapimg_url.get(i)!=null){
										wapimg[i]= data.groupons.get(0).wapimg_url.get(i).url;
									}
								}
								coupon.setWapimg_url(wapimg);
							}
							// Shops use kuid as their bean id here, unlike the nearby-coupon
							// search, which uses suid.
							List<CldNearBean> tempShops = new ArrayList<CldSapKBDevelopParm.CldNearBean>();
							for(int i=0;i<data.groupons.get(0).shops.size();i++){
								if(data.groupons.get(0).shops.get(i)!=null){
									CldNearBean shop = new CldNearBean();
									shop.setX(data.groupons.get(0).shops.get(i).x);
									shop.setY(data.groupons.get(0).shops.get(i).y);
									shop.setResverse(data.groupons.get(0).shops.get(i).resverse);
									shop.setId(data.groupons.get(0).shops.get(i).kuid);
									shop.setName(data.groupons.get(0).shops.get(i).name);
									shop.setSummary(data.groupons.get(0).shops.get(i).summary);
									shop.setAddr(data.groupons.get(0).shops.get(i).address);
									shop.setTel(data.groupons.get(0).shops.get(i).tel);
									shop.setDistance(data.groupons.get(0).shops.get(i).distance);
									tempShops.add(shop);
								}
							}
							coupon.setShops(tempShops);
						}
						// The group-buy id comes from gid; the coupon branch below uses cid
						// instead.
						coupon.setUid(data.groupons.get(0).gid);
					}
				}else{
					if(data.coupons!=null&&data.coupons.size()>0){	
						if(data.coupons.get(0)!=null){
							coupon.setCategory(data.coupons.get(0).category);
							coupon.setSubcategory(data.coupons.get(0).subcategory);
							coupon.setType(data.coupons.get(0).type);
							coupon.setSrc(data.coupons.get(0).src.name);
							coupon.setValue(data.coupons.get(0).value);
							coupon.setPrice(data.coupons.get(0).price);
							coupon.setStarttime(data.coupons.get(0).starttime);
							coupon.setEndtime(data.coupons.get(0).endtime);
							coupon.setComment(data.coupons.get(0).comment);
							coupon.setTitle(data.coupons.get(0).title);
							coupon.setSummary(data.coupons.get(0).summary);
							coupon.setWapLoc(data.coupons.get(0).waplocurl);
							coupon.setTag(data.coupons.get(0).tag);
							// Same image copy as the group-buy branch; every entry is read
							// directly here.
							if(data.coupons.get(0).wapimg_url!=null){
								String[] wapimg = new String[data.coupons.get(0).wapimg_url.size()];
								for(int i=0;i<data.coupons.get(0).wapimg_url.size();i++){
									wapimg[i]= data.coupons.get(0).wapimg_url.get(i).url;
								}
								coupon.setWapimg_url(wapimg);
							}
							List<CldNearBean> tempShops = new ArrayList<CldSapKBDevelopParm.CldNearBean>();
							for(int i=0;i<data.coupons.get(0).shops.size();i++){
								if(data.coupons.get(0).shops.get(i)!=null){
									CldNearBean shop = new CldNearBean();
									shop.setX(data.coupons.get(0).shops.get(i).x);
									shop.setY(data.coupons.get(0).shops.get(i).y);
									shop.setResverse(data.coupons.get(0).shops.get(i).resverse);
									shop.setId(data.coupons.get(0).shops.get(i).kuid);
									shop.setName(data.coupons.get(0).shops.get(i).name);
									shop.setSummary(data.coupons.get(0).shops.get(i).summary);
									shop.setAddr(data.coupons.get(0).shops.get(i).address);
									shop.setTel(data.coupons.get(0).shops.get(i).tel);
									shop.setDistance(data.coupons.get(0).shops.get(i).distance);
									tempShops.add(shop);
								}
							}
							coupon.setShops(tempShops);
						}
						// For coupons the id comes from cid, mirroring the gid used for group
						// buys.
						coupon.setUid(data.coupons.get(0).cid);
					}
				}		
			}
		}
		
		/**
		 * Holds both lists because one response shape serves both detail kinds; protParse chooses
		 * between them by its type argument.
		 */
		public static class ProtBDDetail {
			
			public List<ProtData> groupons;
			public List<ProtData> coupons;
			
			public static class ProtData {
				public String gid;
				public String cid;
				public String title;//标题
				public String summary;//描述
				public long starttime;//有效期：开始时间戳
				public long endtime;//有效期：结束时间戳
				public List<ProtShop> shops;//相关商户简化信息
				public String value;
				public ProtSrc src;//数据来源
				public String waplocurl;//手机端跳转链接
				public List<ProtUrl> wapimg_url;//手机端图像链接
				public int type;//优惠券类型
				public String category;//优惠券分类
				public String subcategory;//优惠券子分类
				public String price;//描述优惠券面额
				public int comment;//优惠券评论人数
				public String tag;//优惠券标签
				public static class ProtShop {
					public String kuid;//商户uid
					public String name;//商户名称
					public String summary;//商户简介
					public String address;//商户地址
					public String tel;//商户电话
					public long x;//默认商户的x坐标
					public long y;//默认商户的y坐标
					public int resverse;
					public String distance;
				}
				public static class ProtSrc {
					
					public String name;//数据来源
				}
				public static class ProtUrl {
					public String url;
				}
			}
		
		}
	}
	
	/**
	 * Group buys attached to one point of interest; elements share the ProtPoiGCData shape defined
	 * below.
	 */
	public static  class ProtPoiG  extends ProtBase {
		
		public ProtPoiGData data;
		
		/**
		 * Appends one CldNearCoupon per non-null group buy to the caller's list without clearing
		 * it. Each bean carries its own shop list, built with suid as the shop id and no distance
		 * field.
		 */
		public void protParseGroup(List<CldNearCoupon> group){
			if(data!=null&&data.groupons!=null){
				for(int i=0;i<data.groupons.size();i++){
					if(data.groupons.get(i)!=null){
						CldNearCoupon cld = new CldNearCoupon();
						cld.setCategory(data.groupons.get(i).category);
						cld.setSubcategory(data.groupons.get(i).subcategory);
						cld.setType(data.groupons.get(i).type);
						cld.setSrc(data.groupons.get(i).src.name);
						cld.setValue(data.groupons.get(i).value);
						cld.setPrice(data.groupons.get(i).price);
						cld.setStarttime(data.groupons.get(i).starttime);
						cld.setEndtime(data.groupons.get(i).endtime);
						cld.setComment(data.groupons.get(i).comment);
						cld.setShopcount(data.groupons.get(i).shopcount);
						cld.setUid(data.groupons.get(i).cuid);
						cld.setTitle(data.groupons.get(i).title);
						cld.setSummary(data.groupons.get(i).summary);
						cld.setWapLoc(data.groupons.get(i).waplocurl);
						cld.setTag(data.groupons.get(i).tag);
						// A group buy with no image list keeps whatever wapimg_url default the
						// bean has, since the setter is only called when the list exists.
						if(data.groupons.get(i).wapimg_url!=null){
							String[] strImg = new String[data.groupons.get(i).wapimg_url.size()];
							for(int j=0;j<data.groupons.get(i).wapimg_url.size();j++){
								if(data.groupons.get(i).wapimg_url.get(j)!=null){
									strImg[j] = data.groupons.get(i).wapimg_url.get(j).url;
								}
								
							}
							cld.setWapimg_url(strImg);
						}
						List<CldNearBean> tempShops = new ArrayList<CldSapKBDevelopParm.CldNearBean>();
						for(int k=0;k<data.groupons.get(i).shops.size();k++){
							if(data.groupons.get(i).shops.get(k)!=null){
							CldNearBean shop = new CldNearBean();
							shop.setX(data.groupons.get(i).shops.get(k).x);
							shop.setY(data.groupons.get(i).shops.get(k).y);
							shop.setResverse(data.groupons.get(i).shops.get(k).resverse);
							shop.setId(data.groupons.get(i).shops.get(k).suid);
							shop.setName(data.groupons.get(i).shops.get(k).name);
							shop.setSummary(data.groupons.get(i).shops.get(k).summary);
							shop.setAddr(data.groupons.get(i).shops.get(k).address);
							shop.setTel(data.groupons.get(i).shops.get(k).tel);
							tempShops.add(shop);
							}
						}
						cld.setShops(tempShops);
						group.add(cld);
					}
				}
			}
		}
		
		/**
		 * Payload wrapper: groupon_num is the reported total, while groupons is the list
		 * protParseGroup walks.
		 */
		public static class ProtPoiGData {
			public int groupon_num;//团购总数
			public List<ProtPoiGCData> groupons;//团购列表
		}
	}
	
	/**
	 * Shared element type for coupons and group buys in ProtPoiG, ProtPoiC and ProtPoiGC, so a
	 * field change here affects all three parsers.
	 */
	public static  class ProtPoiGCData {
		public String cuid;//团购uid
		public String title;//团购标题
		public ProtSrc src;//数据来源
		public String category;//大分类
		public String subcategory;//小分类
		public List<ProtUrl> img_url;//图片列表
		public List<ProtUrl> wapimg_url;//手机端图片列表
		public String price;//总价
		public String value;//当前价值描述
		public int shopcount;//适用商家个数
		public List<ProtShop> shops;//商户简化信息
		public int type;//团购类型
		public long starttime;//开始时间
		public long endtime;//结束时间
		public String tag;//标签
		public String summary;//套餐内容简介描述文字
		public int comment;//团购评论
		public String waplocurl;//移动版本跳转链接
		public String weblocurl;//网页版本跳转链接
		public static class ProtSrc {
			public String name;//数据来源
		}
		public static class ProtUrl {
			public String title;//图片标题
			public String url;//图片位置
		}
		public static class ProtShop {
			public String suid;//商家uid
			public String name;//商家名称
			public String summary;//商家简介
			public int resverse;
			public String address;//商家地址
			public String tel;//商家电话
			public long x;//x坐标
			public long y;//y坐标
			
		}
	}
	
	/**
	 * Parking-lot detail response in which every field, coordinates and counts included, arrives
	 * as text.
	 */
	public static class ProtParkDetail extends ProtBase {
		public ProtData data;
		public static class ProtData{
			public String title;
			public int num;
			public List<ProtParkData> data;
			public static class ProtParkData{
				public String dataStatus;
				/**
				 * Private, so it is only reachable through protParse below, which copies it into
				 * CldParkDetail.
				 */
				private String parkid;
				public String uid;
				public String src;
				public String type;
				public String  longitude;
				public String  latitude;
				public String districtid;
				public String dist;
				public String total;
				public String left_num;
				public String cell;
				public String status;
				public String map;
				public String updatetime;
				public String src_updatetime;
				public String reserved;
				public String huid;
				public String hid;
				public String name;
				public String addr;//地址
				public String srcname;
				public String price;
				public String price_unit;
				public String price_desc;
				public String price_time;
				public List<String> imgurl;
				/**
				 * Copies every field one to one into the target, with names converted to camel
				 * case (left_num to LeftNum, price_unit to PriceUnit, src_updatetime to
				 * SrcUpdatetime). A null target makes this a no-op; the image list is handed over
				 * as the same List reference.
				 */
				public void protParse(CldParkDetail parkDecail) {
					if (parkDecail != null) {
						parkDecail.setSrc(src);
						parkDecail.setType(type);
						parkDecail.setLongitude(longitude);
						parkDecail.setLatitude(latitude);
						parkDecail.setDistrictid(districtid);
						parkDecail.setDist(dist);
						parkDecail.setTotal(total);
						parkDecail.setLeftNum(left_num);
						parkDecail.setCell(cell);
						parkDecail.setStatus(status);
						parkDecail.setMap(map);
						parkDecail.setUpdatetime(updatetime);
						parkDecail.setSrcUpdatetime(src_updatetime);
						parkDecail.setReserved(reserved);
						parkDecail.setHuid(huid);
						parkDecail.setHid(hid);
						parkDecail.setName(name);
						parkDecail.setParkid(parkid);
						parkDecail.setAddr(addr);
						parkDecail.setPrice(price);
						parkDecail.setPriceUnit(price_unit);
						parkDecail.setPriceDesc(price_desc);
						parkDecail.setPriceTime(price_time);
						parkDecail.setImgurl(imgurl);
						parkDecail.setDataStatus(dataStatus);
						parkDecail.setUid(uid);
						parkDecail.setSrcname(srcname);
					}
					
				}
				
			}
		}
		
	}
	
	/**
	 * Hotel room-rate response grouped by store and then by booking source.
	 */
	public static  class ProtBDRoom  extends ProtBase{
		
	public ProtBDData data;
		
		/**
		 * Flattens the nesting into one HotelRoom per rate. Each room carries its store's check-in
		 * and check-out dates and its source's name, srcid and hid. For example, two stores with 3
		 * and 2 rates append 5 rooms. Stores with no src or no rate list add nothing, and the
		 * caller's list is never cleared.
		 */
		public void protParse(List<HotelRoom> room){
			if(data!=null&&data.data!=null){
				for(int i=0;i<data.data.size();i++){
					if(data.data.get(i)!=null){
						// Dates are read once per store because all rates under that store share
						// them.
						String checkInDate = data.data.get(i).Checkindata;
						String checkOutDate = data.data.get(i).Checkoutdate;
						if(data.data.get(i).src!=null){
							int srcId = data.data.get(i).src.srcid;
							long hid = data.data.get(i).src.hid;
							String name = data.data.get(i).src.name;
							if(data.data.get(i).src.rate!=null){
								for(int j=0;j<data.data.get(i).src.rate.size();j++){
									HotelRoom ro = new HotelRoom();
									ro.setFromName(name);
									ro.setSrcid(srcId);
									ro.setHid(hid);
									ro.setTypeName(data.data.get(i).src.rate.get(j).typename);
									ro.setPrice(data.data.get(i).src.rate.get(j).price);
									ro.setRebate(data.data.get(i).src.rate.get(j).rebate);
									ro.setCheckIndate(checkInDate);
									ro.setCheckOutdate(checkOutDate);
									ro.setStatus(data.data.get(i).src.rate.get(j).status);
									ro.setBookUrl(data.data.get(i).src.rate.get(j).book_wapurl);
									room.add(ro);
								}
							}
						}
					}
				}
			}
		}
		
		public static class ProtBDData {
			
			public List<ProtData> data;//门店信息
			
			public static class ProtData{
				public String Checkindata;
				public String Checkoutdate;
				public String huid;//商家huid
				public ProtSrc src;//数据来源
				public static class ProtSrc {
					public long hid;//商家hid
					public String name;//酒店名称
					public int srcid;//数据源id
					public int num;//当前源返回的房型数量
					public List<ProtRate> rate;//房型信息
					public static class ProtRate {
						public long rid;//酒店房型id
						public String typename;//酒店房型名称
						public String price;//本酒店本房型价格
						public int rebate;//当前房型折扣
						public int breakfast;//是否含早餐
						public int broadnet;//是否有宽带
						public float listprice;//酒店门市价格
						public int currency;//货币类型
						public String book_weburl;//网页链接
						public String book_wapurl;//wap链接
						public String starttime;//有效开始日期
						public String endtime;//有效结束日期
						public String extersion;//备用
						public int status;//房态
					}
				}
			}
			
		
		}
	}
	
	/**
	 * Declared without static, so unlike its siblings an instance needs an enclosing
	 * CldSapKBDevelopParse object.
	 */
	public class ProtNetStoken extends ProtBase {
		public String data;
	}
	
	/**
	 * Response whose payload is a bare string in data.
	 */
	public static class ProtIRunDetail  extends ProtBase {
		public String data;
	}
	
	/**
	 * Hotel search result list; it does not extend ProtBase, so it carries only num, all and the
	 * record list.
	 */
	public static class ProtBDHotel{
		
		public int num;//当前页第一条结果索引
		public int all;//当前条件下所有结果总数
		public List<ProtData> data;//门店信息
		
		
		/**
		 * Appends one CldNearBean per non-null hotel to the caller's list. type must be a
		 * non-empty string and tel non-null, because substring and equals are called on them
		 * directly.
		 */
		public void protParse(List<CldNearBean> cldList){
			if(this.data!=null){
				for(int i=0;i<this.data.size();i++){
					// The bean is created before the null check, but only non-null records are
					// added, so null entries leave no trace in the output.
					CldNearBean cld =new CldNearBean();
					if(this.data.get(i)!=null){
						ProtData temp = this.data.get(i);
						cld.setId(temp.uid);
						cld.setName(temp.name);
						// The integer id is stored as text, e.g. 131 becomes "131".
						cld.setCityId(temp.id+"");
						cld.setX(temp.x);
						cld.setY(temp.y);
						cld.setGrade(temp.grade);
						cld.setPrice(temp.price);
						// Only the first character is the grade, e.g. "2" followed by anything
						// gives "2", which hotelLevel maps to the high-grade hotel label.
						String level = temp.type.substring(0, 1);
						cld.setType(hotelLevel(level));
						cld.setDistance(temp.distance);
						// A phone value of exactly "0" is replaced by the text meaning that no
						// number is available; any other value is kept as sent.
						String tel = temp.tel.equals("0")? "暂无号码":temp.tel;
						cld.setTel(tel);
						cld.setAddr(temp.addr);
						cld.setBook(temp.book);
						// Images go into the detail-image field here, whereas ProtCaterDetail
						// fills fImages.
						if(temp.wapimg_url!=null){
							String[] img = new String[temp.wapimg_url.size()];
							for(int j=0;j<temp.wapimg_url.size();j++){
								img[j] = temp.wapimg_url.get(j).url;
							}
							cld.setDetailsImages(img);
						}
						cldList.add(cld);
					}
				}
			}
			
		}
		
		public static class ProtData{
			
			public String uid;//唯一ID
			public String name;//名称
			public int id;//城市id
			public long x;//x坐标
			public long y;//y坐标
			public String grade;//好评率
			public String price;//价格
			public String type;//酒店类型
			public String distance;//距离
			public String tel;//电话
			public String addr;//地址
			public List<ProtUrl> wapimg_url;//图像url
			public int book;
			
		}
		
		public static class ProtUrl{
			
				public String url;//图片的url
				public String title;//标题
			
		}
	}
	
	/**
	 * Maps grade codes "1" to "4" to four hotel class labels and always appends the word for
	 * hotel. For example "4" gives the economy hotel label, while "5" or "" give only the hotel
	 * suffix because rate stays empty. level must be non-null, since equals is called on it.
	 */
	public static String hotelLevel(String level){
		String rate = "";
		if(level.equals("1")){
			rate = "豪华型";
		}else if(level.equals("2")){
			rate = "高档型";
		}else if(level.equals("3")){
			rate = "舒适型";
		}else if(level.equals("4")){
			rate = "经济型";
		}
		return rate+"酒店";
	}
	
	/**
	 * Hotel or shop detail response; it uses the same level rule as ProtCaterDetail but reads a
	 * real price and a list of images.
	 */
	public static class ProtHotelDetail extends ProtBase{
		
		public ProtData data;
		
		/**
		 * Like ProtCaterDetail.protParse, this overwrites one bean for each non-null record, so
		 * the last non-null record wins. An empty list leaves the bean untouched.
		 */
		public void protParse(CldNearBean bean,int level){
			if(this.data!=null&&this.data.data!=null){
				for(int k=0;k<this.data.data.size();k++){
					if(this.data.data.get(k)!=null){
						bean.setCategory(this.data.data.get(k).category);
						bean.setSubcategory(this.data.data.get(k).subcategory);
						bean.setDistrictid(this.data.data.get(k).districtid);
						bean.setPostalcode(this.data.data.get(k).postalcode);
						bean.setUpdatetime(this.data.data.get(k).updatetime);
						bean.setPoitype(this.data.data.get(k).poitype);
						// Level 101 gives a hotel label through hotelLevel, e.g. type 1 gives "1"
						// and then the luxury hotel label; other levels keep the plain number as
						// text.
						String mebType = this.data.data.get(k).type+"";
						if(level==101){
							mebType = hotelLevel(mebType);
						}
						bean.setType(mebType);

						// Price comes straight from the payload as text (average spend per
						// person).
						bean.setPrice(this.data.data.get(k).price);
						bean.setCoupons(this.data.data.get(k).coupons);
						bean.setGroupons(this.data.data.get(k).groupons);
						bean.setIdcount(this.data.data.get(k).idcount);
						bean.setStar(this.data.data.get(k).star);
						bean.setGrade(this.data.data.get(k).grade);
						bean.setBook(this.data.data.get(k).book);
						bean.setUidflag(this.data.data.get(k).uidflag);
						bean.setX(this.data.data.get(k).x);
						bean.setY(this.data.data.get(k).y);
						bean.setCell(this.data.data.get(k).cell);
						bean.setResverse(this.data.data.get(k).resverse);
						bean.setId(this.data.data.get(k).uid);
						bean.setName(this.data.data.get(k).name);
						bean.setAddr(this.data.data.get(k).address);
						bean.setTel(this.data.data.get(k).tel);
						// Image array length matches the payload list; a null entry leaves a null
						// slot at the same index.
						if(this.data.data.get(k).wapimg_url!=null){
							String[] img = new String[this.data.data.get(k).wapimg_url.size()];
							for(int j=0;j<this.data.data.get(k).wapimg_url.size();j++){
								if(this.data.data.get(k).wapimg_url.get(j)!=null){
									img[j] = this.data.data.get(k).wapimg_url.get(j).url;
								}
								
							}
							bean.setDetailsImages(img);
						}
						
						bean.setSummary(this.data.data.get(k).summary);
						bean.setCouponDiscount(this.data.data.get(k).coupon_discount);
						bean.setGrouponDiscount(this.data.data.get(k).groupon_discount);
						bean.setComment(this.data.data.get(k).comment);
						bean.setFeature(this.data.data.get(k).feature);
					}
					
				}
			}
		}
		
		public static class ProtData {
			public String title;//协议标题
			public int num;//返回结果条数
			public List<ProtDetail> data;
			
			public static class ProtDetail {
				public String category;//大分类
				public String subcategory;//小分类
				public int districtid;//行政区划
				public int postalcode;//邮政编码
				public int updatetime;//数据更新时间
				public int poitype;//poi类型
				public String price;//人均消费
				public int coupons;//优惠券数量
				public int type;//店铺类型
				public int groupons;//团购券数量
				public int idcount;//验证数量
				public int star;//店铺星级
				public String grade;//店铺评分
				public String comment;//店铺评论数量
				public int book;//属性	0：不可预定 1：可预定
				public int uidflag;//uid标志
				public long x;//x坐标
				public long y;//y坐标
				public long cell;
				public int resverse;
				public String uid;//商家uid
				public String name;//商家名称
				public String address;//商家地址
				public String tel;//商家电话
				public List<ProtUrl>wapimg_url;
				public String summary;
				public String coupon_discount;//优惠抵额
				public String groupon_discount;//团购抵额
				public String feature;//子优惠
				public static class ProtUrl{
					public String url;//图片地址
					public String title;//图片名称
				}
			}
		}
	}
	
	/**
	 * Charging-station detail response; each inner record converts itself into a CldCDZDetail.
	 */
	public static class ProtCDZDetail extends ProtBase{
		
		public ProtData data;
		
		public static class ProtData {
			public String title;//协议标题
			public int num;//返回结果条数
			public List<ProtInnerData> data;
			
			
			public static class ProtInnerData {
				public int src;//数据来源
			   	public String name;//充电站名称
			    public long longitude;//经度
			    public long latitude;//纬度
			    public String address;//地址
			    public int districtid;//行政区划id
			    public int fast_idle;//快充空闲数
			    public int fast_num;//快充个数
			    public int slow_idle;//慢充空闲数
			    public int slow_num;//慢充个数
			    public String suit_car;//适用车型
			    public String stop_cost;//停车费
			    public String charge_cost;//充电费
			    public String charge_cost_way;//充电费计费方式
			    public String other_cost;//其他费用
			    public String open;//营业时间
			    public String close;//休息时间
			    public String wapurl;//手机跳转
			    public String srcname;
			    public String waptitle;
			    public String logourl;//logo url
			    public int has_cdzidle;//有否充电站空闲数的相关描述
			    public List<ProtBDImg> wapimg_url;//图像url
	            public List<ProtBDImg> img_url;//图像url
	            
	            /**
	             * Copies scalar fields into the target; a null target is ignored.
	             */
	            public void protParse(CldCDZDetail mCursor ){
	    			if(mCursor!=null){
	    				mCursor.setSrc(this.src);
	    				mCursor.setSrcName(this.srcname);
	    				mCursor.setName(this.name);
	    				// Longitude goes to X and latitude to Y, matching the x/y convention of
	    				// the other beans.
	    				mCursor.setX(this.longitude);
	    				mCursor.setY(this.latitude);
	    				mCursor.setAddress(this.address);
	    				mCursor.setDistrictId(this.districtid);
	    				mCursor.setFastIdle(this.fast_idle);
	    				mCursor.setSlowIdle(this.slow_idle);
	    				mCursor.setFastNum(this.fast_num);
	    				mCursor.setSlowNum(this.slow_num);
	    				mCursor.setSuitCar(this.suit_car);
	    				mCursor.setStopCost(this.stop_cost);
	    				mCursor.setChargeCost(this.charge_cost);
	    				mCursor.setChargeCostWay(this.charge_cost_way);
	    				mCursor.setOtherCost(this.other_cost);
	    				mCursor.setOpen(this.open);
	    				mCursor.setClose(this.close);
	    				mCursor.setWapurl(this.wapurl);
	    				mCursor.setLogourl(this.logourl);
	    				mCursor.setWaptitle(this.waptitle);
	    				mCursor.sethas_cdzidle(this.has_cdzidle);
	    				// Image lists are only set when the payload list is non-empty, so an
	    				// earlier value on a reused target survives an empty or missing list. Null
	    				// entries are skipped, so the result can be shorter than the payload.
	    				if(this.img_url!=null&&this.img_url.size()>0){
	    					List<CldBDImg> imgLst = new ArrayList<CldSapKBDevelopParm.CldBDImg>();
	    					for(int i=0;i<this.img_url.size();i++){
	    						if(this.img_url.get(i)!=null){
	    							CldBDImg cld =new CldBDImg();
	    							cld.setTitle(this.img_url.get(i).title);
	    							cld.setUrl(this.img_url.get(i).url);
	    							imgLst.add(cld);
	    						}
	    					}
	    					mCursor.setImgUrl(imgLst);
	    				}
	    				// The mobile image list follows the same rule, kept separate from the web
	    				// list.
	    				if(this.wapimg_url!=null&&this.wapimg_url.size()>0){
	    					List<CldBDImg> wapLst = new ArrayList<CldSapKBDevelopParm.CldBDImg>();
	    					for(int i=0;i<this.wapimg_url.size();i++){
	    						if(this.wapimg_url.get(i)!=null){
	    							CldBDImg cld =new CldBDImg();
	    							cld.setTitle(this.wapimg_url.get(i).title);
	    							cld.setUrl(this.wapimg_url.get(i).url);
	    							wapLst.add(cld);
	    						}
	    					}
	    					mCursor.setWapImgUrl(wapLst);
	    				}
	    			}
	    		}
			}
			}
	}
	
	/**
	 * Housing listing detail response; each inner record converts itself into a CldHouseDetail.
	 */
	public static class ProtHouseDetail extends ProtBase{
		
		public ProtData data;
		
		public static class ProtData {
			public String title;
			public int num;
			public List<ProtInnerData> data;
			
			public static class ProtInnerData {
				public String uid;
				public int src;
				public String srcname;
				public String src_updatetime;
				public String srctel;
				public String name;
				public long longitude;
				public long latitude;
				public String address;
				public int districtid;
				public String summary;
				public String star;
				public String price_sale;
				public String price_rent;
				public String wapurl;
				public List<ProtBDImg> wapimg_url;
				
				/**
				 * Field names change on the way: uid becomes poiid, src_updatetime becomes
				 * updateTime, srctel becomes tel and wapurl becomes link. A null target is
				 * ignored.
				 */
				public void protParse(CldHouseDetail detail){
					if(detail!=null){
						detail.setPoiid(this.uid);
						detail.setSrc(this.src);
						detail.setSrcName(this.srcname);
						detail.setUpdateTime(this.src_updatetime);
						detail.setTel(this.srctel);
						detail.setName(this.name);
						detail.setX(this.longitude);
						detail.setY(this.latitude);
						detail.setAddress(this.address);
						detail.setDistrictid(this.districtid);
						detail.setSummary(this.summary);
						detail.setStar(this.star);
						detail.setSalePrice(this.price_sale);
						detail.setRentPrice(this.price_rent);
						detail.setLink(this.wapurl);
						// The image list is replaced only when the payload has at least one entry,
						// and null entries are dropped.
						if(this.wapimg_url!=null&&this.wapimg_url.size()>0){
							List<CldBDImg> imgLst = new ArrayList<CldSapKBDevelopParm.CldBDImg>();
							for(int i=0;i<this.wapimg_url.size();i++){
								if(this.wapimg_url.get(i)!=null){
									CldBDImg cld =new CldBDImg();
									cld.setTitle(this.wapimg_url.get(i).title);
									cld.setUrl(this.wapimg_url.get(i).url);
									imgLst.add(cld);
								}
							}
							detail.setImgLst(imgLst);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Coupons attached to one point of interest, using the shared ProtPoiGCData element.
	 */
	public static class ProtPoiC extends ProtBase{
		
		public ProtPoiCData data;
		
		/**
		 * Appends one CldNearCoupon per payload coupon, with a fresh shop list per coupon keyed by
		 * suid. The caller's list is added to, never cleared.
		 */
		public void protParseCoupon(List<CldNearCoupon> coupon){
			if(data!=null&&data.coupons!=null){
				for(int i=0;i<data.coupons.size();i++){
					CldNearCoupon cld = new CldNearCoupon();
					cld.setCategory(data.coupons.get(i).category );
					cld.setSubcategory(data.coupons.get(i).subcategory);
					cld.setType(data.coupons.get(i).type);
					cld.setSrc(data.coupons.get(i).src.name);
					cld.setValue(data.coupons.get(i).value);
					cld.setPrice(data.coupons.get(i).price);
					cld.setStarttime(data.coupons.get(i).starttime);
					cld.setEndtime(data.coupons.get(i).endtime);
					cld.setComment( data.coupons.get(i).comment);
					cld.setShopcount(data.coupons.get(i).shopcount);
					cld.setUid( data.coupons.get(i).cuid);
					cld.setTitle(data.coupons.get(i).title);
					cld.setSummary(data.coupons.get(i).summary);
					cld.setWapLoc(data.coupons.get(i).waplocurl);
					cld.setTag(data.coupons.get(i).tag);
					if(data.coupons.get(i).wapimg_url!=null){
						String[] strImg = new String[data.coupons.get(i).wapimg_url.size()];
						for(int j=0;j<data.coupons.get(i).wapimg_url.size();j++){
							strImg[j] = data.coupons.get(i).wapimg_url.get(j).url;
						}
						cld.setWapimg_url(strImg);
					}
					List<CldNearBean> tempShops = new ArrayList<CldSapKBDevelopParm.CldNearBean>();
					for(int k=0;k<data.coupons.get(i).shops.size();k++){
						CldNearBean shop = new CldNearBean();
						shop.setX(data.coupons.get(i).shops.get(k).x);
						shop.setY(data.coupons.get(i).shops.get(k).y);
						shop.setResverse(data.coupons.get(i).shops.get(k).resverse);
						shop.setId(data.coupons.get(i).shops.get(k).suid);
						shop.setName(data.coupons.get(i).shops.get(k).name);
						shop.setSummary(data.coupons.get(i).shops.get(k).summary);
						shop.setAddr(data.coupons.get(i).shops.get(k).address);
						shop.setTel(data.coupons.get(i).shops.get(k).tel);
						tempShops.add(shop);
					}
					cld.setShops(tempShops);
					coupon.add(cld);
				}
			}
		}
		
		public static class ProtPoiCData {
			public int coupon_num;//优惠券总数
			public List<ProtPoiGCData> coupons;
		}
	}
	
	/**
	 * Combined response that holds both coupons and group buys for one point of interest.
	 */
	public static class ProtPoiGC extends ProtBase{
		
		public ProtPoiAllGCData data;
		
		/**
		 * Converts only the coupon list; group buys are handled by protParseGroup, and the two
		 * methods fill separate caller lists independently, in any order.
		 */
		public void protParseCoupon(List<CldNearCoupon> coupon){
			if(data!=null&&data.coupons!=null){
				for(int i=0;i<data.coupons.size();i++){
					CldNearCoupon cld = new CldNearCoupon();
					cld.setCategory(data.coupons.get(i).category );
					cld.setSubcategory(data.coupons.get(i).subcategory);
					cld.setType(data.coupons.get(i).type);
					cld.setSrc(data.coupons.get(i).src.name);
					cld.setValue(data.coupons.get(i).value);
					cld.setPrice(data.coupons.get(i).price);
					cld.setStarttime(data.coupons.get(i).starttime);
					cld.setEndtime(data.coupons.get(i).endtime);
					cld.setComment( data.coupons.get(i).comment);
					cld.setShopcount(data.coupons.get(i).shopcount);
					cld.setUid( data.coupons.get(i).cuid);
					cld.setTitle(data.coupons.get(i).title);
					cld.setSummary(data.coupons.get(i).summary);
					cld.setWapLoc(data.coupons.get(i).waplocurl);
					cld.setTag(data.coupons.get(i).tag);
					if(data.coupons.get(i).wapimg_url!=null){
						String[] strImg = new String[data.coupons.get(i).wapimg_url.size()];
						for(int j=0;j<data.coupons.get(i).wapimg_url.size();j++){
							strImg[j] = data.coupons.get(i).wapimg_url.get(j).url;
						}
						cld.setWapimg_url(strImg);
					}
					List<CldNearBean> tempShops = new ArrayList<CldSapKBDevelopParm.CldNearBean>();
					for(int k=0;k<data.coupons.get(i).shops.size();k++){
						CldNearBean shop = new CldNearBean();
						shop.setX(data.coupons.get(i).shops.get(k).x);
						shop.setY(data.coupons.get(i).shops.get(k).y);
						shop.setResverse(data.coupons.get(i).shops.get(k).resverse);
						shop.setId(data.coupons.get(i).shops.get(k).suid);
						shop.setName(data.coupons.get(i).shops.get(k).name);
						shop.setSummary(data.coupons.get(i).shops.get(k).summary);
						shop.setAddr(data.coupons.get(i).shops.get(k).address);
						shop.setTel(data.coupons.get(i).shops.get(k).tel);
						tempShops.add(shop);
					}
					cld.setShops(tempShops);
					coupon.add(cld);
				}
			}
		}
		
		/**
		 * Converts the group-buy list into the caller's list, skipping null group buys, null
		 * images (left as null slots) and null shops.
		 */
		public void protParseGroup(List<CldNearCoupon> group){
			if(data!=null&&data.groupons!=null){
				for(int i=0;i<data.groupons.size();i++){
					if(data.groupons.get(i)!=null){
						CldNearCoupon cld = new CldNearCoupon();
						cld.setCategory(data.groupons.get(i).category);
						cld.setSubcategory(data.groupons.get(i).subcategory);
						cld.setType(data.groupons.get(i).type);
						cld.setSrc(data.groupons.get(i).src.name);
						cld.setValue(data.groupons.get(i).value);
						cld.setPrice(data.groupons.get(i).price);
						cld.setStarttime(data.groupons.get(i).starttime);
						cld.setEndtime(data.groupons.get(i).endtime);
						cld.setComment(data.groupons.get(i).comment);
						cld.setShopcount(data.groupons.get(i).shopcount);
						cld.setUid(data.groupons.get(i).cuid);
						cld.setTitle(data.groupons.get(i).title);
						cld.setSummary(data.groupons.get(i).summary);
						cld.setWapLoc(data.groupons.get(i).waplocurl);
						cld.setTag(data.groupons.get(i).tag);
						if(data.groupons.get(i).wapimg_url!=null){
							String[] strImg = new String[data.groupons.get(i).wapimg_url.size()];
							for(int j=0;j<data.groupons.get(i).wapimg_url.size();j++){
								if(data.groupons.get(i).wapimg_url.get(j)!=null){
									strImg[j] = data.groupons.get(i).wapimg_url.get(j).url;
								}
							}
							cld.setWapimg_url(strImg);
						}
						List<CldNearBean> tempShops = new ArrayList<CldSapKBDevelopParm.CldNearBean>();
						for(int k=0;k<data.groupons.get(i).shops.size();k++){
							if(data.groupons.get(i).shops.get(k)!=null){
								CldNearBean shop = new CldNearBean();
								shop.setX(data.groupons.get(i).shops.get(k).x);
								shop.setY(data.groupons.get(i).shops.get(k).y);
								shop.setResverse(data.groupons.get(i).shops.get(k).resverse);
								shop.setId(data.groupons.get(i).shops.get(k).suid);
								shop.setName(data.groupons.get(i).shops.get(k).name);
								shop.setSummary(data.groupons.get(i).shops.get(k).summary);
								shop.setAddr(data.groupons.get(i).shops.get(k).address);
								shop.setTel(data.groupons.get(i).shops.get(k).tel);
								tempShops.add(shop);
							}
						}
						cld.setShops(tempShops);
						group.add(cld);
					}
				}
			}
		}
		
		/**
		 * coupon_num and groupon_num are reported totals; the parsers walk the two lists and do
		 * not read these counts.
		 */
		public static class ProtPoiAllGCData {
			
			public String title;//协议标题
			public int coupon_num;//优惠券总数
			public int groupon_num;//团购总数
			public List<ProtPoiGCData> coupons;//优惠券列表
			public List<ProtPoiGCData> groupons;//团购列表
		}
	}
	
	/**
	 * Car-service shop detail response whose inner record converts itself and its service list
	 * into a CldSuperCarDetail.
	 */
	public static class ProtSuperCarDetail extends ProtBase{
		public ProtData data;
		public static class ProtData {
			public String title;//标题
			public int num;//数据条数
			public List<ProtInnerData> data;
			
			public static class ProtInnerData {
				public int src;//数据源
				public int status;//数据状态
				public int cell;
				public int districtid;//行政区划
				public int dist;//距离
				public int map;//图商
				public long longitude;//经度
				public long latitude;//纬度
				public int src_updatetime;//数据源更新时间
				public int updatetime;//数据更新时间
				public String storename;//门店名称
				public String huid;//修理厂huid
				public String score;//用户评分
				public String compayname;//公司名称
				public String addr;//修理厂地址
				public String openhoursLen;//营业时间的长度
				public String phone;//修理厂电话号码
				public String openhours;//营业时间
				public List<String> imgurl;//图像
				public String hid;//修理厂hid
				public String wapurl;//点评手机连接地址
				public String logourl;//点评logo
				public String waptitle;//点评标题
				public List<SuperCarService> services;
				
				/**
				 * One bookable service with original and discounted price text; protParse copies
				 * each field by the same name into ServiceDetail.
				 */
				public static class SuperCarService{
					public String service_id;//服务大分类id
					public String second_category_id;//服务id
					public String product_name;//服务的分类
					public String descript;//特卖项目描述
					public String orderurl;//预定地址
					public String origin_price;//原价
					public String discount_price;//打折价
					public String is_sale;
				}
				
				/**
				 * Copies shop fields into the target, mapping longitude to X and latitude to Y.
				 * The image list is handed over as the same List reference, and a null target is
				 * ignored.
				 */
				public void protParse(CldSuperCarDetail detail) {
					if(detail!=null){
						detail.setSrc(src);
						detail.setStatus(status);
						detail.setCell(cell);
						detail.setDistrictid(districtid);
						detail.setDist(dist);
						detail.setMap(map);
						detail.setX(longitude);
						detail.setY(latitude);
						detail.setScore(score);
						detail.setUpdatetime(updatetime);
						detail.setSrc_updatetime(src_updatetime);
						detail.setOpenhoursLen(openhoursLen);
						detail.setHuid(huid);
						detail.setHid(hid);
						detail.setStorename(storename);
						detail.setAddr(addr);
						detail.setImgurl(imgurl);
						detail.setWapurl(wapurl);
						detail.setLogourl(logourl);
						detail.setWaptitle(waptitle);
						detail.setCompayname(compayname);
						detail.setOpenhours(openhours);
						detail.setPhone(phone);
						// The services list on the target is replaced only when the payload has
						// one; every entry becomes a new ServiceDetail in payload order.
						if(services!=null){
							List<ServiceDetail> cldList = new ArrayList<ServiceDetail>();
							for(int i=0;i<services.size();i++){
								SuperCarService temp = services.get(i);
								ServiceDetail cld = new ServiceDetail();
								cld.setDescript(temp.descript);
								cld.setDiscount_price(temp.discount_price);
								cld.setIs_sale(temp.is_sale);
								cld.setOrigin_price(temp.origin_price);
								cld.setProduct_name(temp.product_name);
								cld.setSecond_category_id(temp.second_category_id);
								cld.setService_id(temp.service_id);
								cld.setOrderurl(temp.orderurl);
								cldList.add(cld);
							}
							detail.setServices(cldList);
						}
						
					}
				}
				
			}
		}
	}
}
