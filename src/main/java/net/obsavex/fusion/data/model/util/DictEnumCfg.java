/*
 * Holds the dictionary code constants that the application compares stored or submitted values
 * against; it has no methods and no mutable state. Interface fields are implicitly public static
 * final, so each String here is a compile-time constant copied into the classes that read it, and
 * those classes must be recompiled when a value changes. Many codes follow a group-item pattern: a
 * four-digit group code such as STATE = "2009", and members formed as group, hyphen and four-digit
 * suffix, such as "2009-0001". Nested interfaces scope related codes, so a simple name can recur
 * with different values and must be qualified. A few groups hold bare digits or words instead of
 * hyphenated codes.
 */
package net.obsavex.fusion.data.model.util;

/**
 * 字典枚举常量.
 */
public interface DictEnumCfg {

	// 验证状态
	/**
	 * 未验证
	 */
	String ZHONGZHEN_VALIDATE_NOT_YET = "00";
	/**
	 * 验证(摘要)
	 */
	String ZHONGZHEN_VALIDATE_TYPE_SIGN = "02";
	/**
	 * 验证(报表)
	 */
	String ZHONGZHEN_VALIDATE_TYPE_VERIFY = "01";
	/**
	 * 新增
	 */
	String CONTACT_EFFECTIVE_TYPE_NEW = "1";
	
	/**
	 * 同步信息
	 */
	String SYNC_DATA_SIGN_MANUAL = "0";
	/**
	 * Pairs with SYNC_DATA_SIGN_MANUAL ("0") as the other value of the sync flag. Both are bare
	 * digits rather than group-item codes, so by value alone they cannot be told apart from other
	 * "0"/"1" flags such as the user status and delete pairs below; the field being read decides
	 * what the digit means.
	 */
	String SYNC_DATA_SIGN_TA = "1";
	/**
	 * Holds "9000-9000", exactly the string declared as PateManagement.type_all, so a stored value
	 * equal to one equals the other and String.equals cannot tell them apart. It sits in the 9000
	 * group used by the PateManagement frequency codes, whose members run from 9000-9000 to
	 * 9000-9003.
	 */
	String BaoSongPinLv    = "9000-9000"; 
	/**
	 * User status uses bare digits, "1" here and "0" for the frozen state on the next line.
	 * USER_DELETE and USER_NOT_DELETE reuse the same two strings for a separate flag, so a value
	 * of "1" reads as normal status in one field and as deleted in the other.
	 */
	String USER_STATUS_normal = "1"; // 用户正常
	String USER_STATUS_frozen = "0"; // 用户为冻结状态

	/**
	 * The delete flag is "1" for deleted and "0" for not deleted. A null, an empty string or any
	 * other text equals neither constant, so a test against USER_DELETE alone treats such a value
	 * as not deleted, while a test against USER_NOT_DELETE alone treats it as deleted.
	 */
	String USER_DELETE = "1"; 		// 删除状态(是)
	String USER_NOT_DELETE = "0"; 	// 删除状态(否)
	
	/**
	 * 在营
	 */
	String INSTSTATUTS_NORMAL="2300-0010";
	/**
	 * 停业
	 */
	String INSTSTATUTS_STOP="2300-0020";

	/**
	 * 计量单位
	 */
	String UNIT    = "1006";
	/**
	 * 元
	 */
	String UNIT_yuan    = "1006-1010";
	/**
	 * 万元
	 */
	String UNIT_wanYuan    = "1006-1020";
	/**
	 * 亿元
	 */
	String UNIT_yiYuan    = "1006-1030";
	/**
	 * These three members share the 1006 unit group with UNIT_yuan, UNIT_wanYuan and UNIT_yiYuan,
	 * which use suffixes 1010, 1020 and 1030. This trio uses a parallel 50xx series in the same
	 * order: fen at 5010, wanFen at 5020 and yiFen at 5030. Code that matches on the "1006-"
	 * prefix accepts all six values, while a check on "1006-10" takes in only the first three.
	 */
	String UNIT_fen = "1006-5010";
	String UNIT_wanFen = "1006-5020";
	String UNIT_yiFen = "1006-5030";
	
	/**
	 * 期间类型
	 */
	String PERIOD    = "2002";
	/**
	 * 第一季度
	 */
	String PERIOD_01 = "2002-2170";
	/**
	 * 第二季度
	 */
	String PERIOD_02 = "2002-2171";
	/**
	 * 第三季度
	 */
	String PERIOD_03 = "2002-2172";
	/**
	 * 第四季度
	 */
	String PERIOD_04 = "2002-2173";
	/**
	 * 中期
	 */
	String PERIOD_year_half = "2002-2174";
	/**
	 * 年度
	 */
	String PERIOD_year = "2002-2175";
	/**
	 * 日期
	 */
	String PERIOD_day = "2002-2176";
	/**
	 *公告
	 */
	String PERIOD_notice="2002-2177";
	/**
	 *公告(业务组件)
	 */
	String PERIOD_notice_webservice="2002-2188";
	/**
	 * 估值调整公告  3408-估值调整公告 3411-估值调整公告
	 */
	String PERIOD_guzhitiaozhen="2002-2182";
	/**
	 * 招募
	 */
	String PERIOD_recruit="2002-2180";
	/**
	 * 招募摘要
	 */
	String PERIOD_recruit_abstract="2002-2181";
	/**
	 * 周报
	 */
	String PERIOD_week="2002-2078";
	/**
	 * 一月份
	 */
	String PERIOD_M01 = "2002-2051";
	/**
	 * 二月份
	 */
	String PERIOD_M02 = "2002-2052";
	/**
	 * 三月
	 */
	String PERIOD_M03 = "2002-2053";
	/**
	 * 四月
	 */
	String PERIOD_M04 = "2002-2054";
	/**
	 * 五月
	 */
	String PERIOD_M05 = "2002-2055";
	/**
	 * 六月
	 */
	String PERIOD_M06 = "2002-2056";
	/**
	 * 七月
	 */
	String PERIOD_M07 = "2002-2057";
	/**
	 * 八月
	 */
	String PERIOD_M08 = "2002-2058";
	/**
	 * 九月
	 */
	String PERIOD_M09 = "2002-2059";
	/**
	 * 十月
	 */
	String PERIOD_M10 = "2002-2060";
	/**
	 * 十一月
	 */
	String PERIOD_M11 = "2002-2061";
	/**
	 * 十二月
	 */
	String PERIOD_M12 = "2002-2062";
	/**
	 * 概要
	 */
	String PERIOD_FUNDRES_GAIYAO = "2002-2063";
	/**
	 * 摘要
	 */
	String PERIOD_FUNDRES_ZHAIYAO = "2002-2064";
	
	/**
	 * 招聘报告
	 */
	String PERIOD_ZPBG = "2002-2178";

	/**
	 * 布尔
	 */
	String BOOLEAN = "2004";

	/**
	 * 是
	 */
	String BOOLEAN_true = "2004-2160";

	/**
	 * 否
	 */
	String BOOLEAN_false = "2004-2161";
	/**
	 * 流程状态
	 */
	String STATE = "2009";
	/**
	 * 存档
	 */
	String STATE_guidang = "2009-0001";
	/**
	 * 冻结
	 */
	String STATE_dongjie = "2009-0002";
	/**
	 * 编辑
	 */
	String STATE_bianji = "2009-0003";
	
	/**
	 * 审核通过
	 */
	String STATE_shenhetongguo = "2009-0005";
	/**
	 * 审核不通过
	 */
	String STATE_shenhebutongguo = "2009-0006";
	/**
	 * 修正
	 */
	String STATE_xiuzheng = "2009-0007";
	/**
	 * 提交
	 */
	String STATE_tijiao = "2009-0008";
	/**
	 * 签发
	 */
	String STATE_signed = "2009-0009";
	/**
	 * 托管人审核
	 */
	String STATE_tuoGuanRenCheck = "2009-0010";
	/**
	 * 再审
	 */
	@Deprecated
	String STATE_afreshCheck = "2009-0011";
	/**
	 * 上报成功
	 */
	String STATE_shangbaochenggong = "2009-0012";
	
	/**
	 * 锁定
	 * 
	 */
	String STATE_suoding = "2009-0013";
	
	/**
	 * 终审 
	 */
	String STATE_zhongshen="2009-0014";
	/**
	 * 生产中
	 */
	String STATE_producting="2009-0015";
	
	/**
	 * 托管人审核
	 */
	String STATE_custodianAudit="2009-0016";
	
	/**
	 * 已验证
	 */
	String STATE_checked="2009-0017";
	
	/**
	 * 已完成(同步到正式区)
	 */
	String STATE_completed="2009-0018";
	
	/**
	 * 已提交 
	 */
	String STATE_submit="2009-0019";
	/**
	 * 提交错误 
	 */
	String STATE_submit_error="2009-0021";
	/**
	 * PDF提交
	 */
	String STATE_PDFsubmit="2009-0020";
	/**
	 * 未处理
	 */
	String STATE_handle_not="2009-0024";
	/**
	 * 处理中
	 */
	String STATE_handle_ing="2009-0023";
	/**
	 * 条目状态
	 */
	String ITEM_STATE = "2013";
	/**
	 * Item state codes live in group 2013, apart from the report-level STATE group 2009. Equal
	 * name endings do not give equal values: ITEM_STATE_shenhetongguo is "2013-0050" while
	 * STATE_shenhetongguo is "2009-0005", and ITEM_STATE_xiuzheng is "2013-0040" while
	 * STATE_xiuzheng is "2009-0007". An item state must therefore be compared against ITEM_STATE
	 * constants and never against STATE ones.
	 */
	String ITEM_STATE_edit = "2013-0010";
	String ITEM_STATE_affirm = "2013-0020";
	/**
	 * Suffixes are not assigned in declaration order. Reading by code, the group runs edit 0010,
	 * affirm 0020, shenhebutongguo 0030, the two yemian variants 0031 and 0032, xiuzheng 0040,
	 * shenhetongguo 0050 and chushen 0070. Sorting stored values by code therefore gives a
	 * different order from this listing.
	 */
	String ITEM_STATE_shenhetongguo = "2013-0050";
	String ITEM_STATE_yemianshenhetongguo = "2013-0031";
	/**
	 * Because every value in this group has the same length, a lexicographic range test from
	 * "2013-0030" to "2013-0039" takes in shenhebutongguo and both yemian variants, and nothing
	 * else in the group.
	 */
	String ITEM_STATE_yemianshenhebutongguo = "2013-0032";
	String ITEM_STATE_xiuzheng = "2013-0040";
	String ITEM_STATE_shenhebutongguo = "2013-0030";
	String ITEM_STATE_chushen = "2013-0070";
	
	/**
	 * Unlike the numeric dictionary codes, these four values are Y-prefixed tokens. Three of them
	 * join two tokens with a hyphen, for example "Y05-Y13", while OLD_PENSION_Y03 holds a single
	 * token. Code that splits these values on the hyphen therefore gets two parts for the first
	 * three and one part for the last.
	 */
	String OLD_PERSION_Y01_Y02 = "Y01-Y02";
	String OLD_PENSION_Y05_Y13 = "Y05-Y13";
	String OLD_PENSION_Y06_Y07 = "Y06-Y07";
	String OLD_PENSION_Y03 = "Y03";
	
	/**
	 * 法规文章类别
	 */
	String ARTICLE_TYPE = "2011";

	/**
	 * 披露法规
	 */
	String ARTICLE_TYPE_pilufagui = "2011-1010";

	/**
	 * 行业规范
	 */
	String ARTICLE_TYPE_hangyeguifan = "2011-1020";

	/**
	 * 补充通知
	 */
	String ARTICLE_TYPE_buchongtongzhi = "2011-1030";

	/**
	 * 会计准则
	 */
	String ARTICLE_TYPE_kuaijizhunze = "2011-1040";
	/**
	 *规则状态
	 */
	String RULE_STATE = "2012";
	/**
	 *现行
	 */
	String RULE_STATE_xianxing = "2012-1010";
	/**
	 * 废弃
	 */
	String RULE_STATE_feiqi = "2012-1020";
	/**
	 * 分级级别
	 */
	String FUND_SORT_LEVEL = "2016";
	
	/**
	 * 非分级基金
	 */
	String FUND_SORT_LEVEL_feifenjijijin="2016-2400";
	
	/**
	 * 分级基金
	 */
	String FUND_SORT_LEVEL_fenjijijin="2016-2401";
	
	/**
	 * 三级级别
	 */
	String FUND_SORT_LEVEL_sanjijijin="2016-2402";
	
	/**
	 * 运作类型级别
	 */
	String RUN_TYPE_LEVEL = "2006";
	
	/**
	 * 开放式
	 */
	String RUN_TYPE_OPEN = "2006-2150";
	
	/**
	 * 封闭式
	 */
	String RUN_TYPE_CLOSE = "2006-2151";
	
	/**
	 * 50ETF
	 */
	String RUN_TYPE_50ETF = "2006-2152";
	
	/**
	 * lof
	 */
	String RUN_TYPE_LOF = "2006-2153";
	/**
	 * 创新型封闭式
	 */
	String RUN_TYPE_CHUANGXIN = "2006-2154";
	/**
	 * 基金类型
	 */
	String FUND_TYPE = "2017";
	/**
	 * 非货币型
	 */
	String FUND_TYPE_null = "2017-2400";
	
	/**
	 * 股票型
	 */
	String FUND_TYPE_gupiao = "2017-2410";
	
	/**
	 * 债券型
	 */
	String FUND_TYPE_zhaiquan = "2017-2420";
	
	/**
	 * 混合型
	 */
	String FUND_TYPE_hunhe = "2017-2430";
	
	/**
	 * 货币市场基金
	 */
	String FUND_TYPE_huobishichang = "2017-2440";
	
	/**
	 * 不选择
	 */
	String TYPE_NotChoose = "2017-2400";
	
	/**
	 * QDII基金
	 */
	String FUND_TYPE_qdii = "2017-2450";
	
	/**
	 * 短期理财债券基金
	 */
	String FUND_TYPE_duanQiLiCaiZhaiQuan = "2017-2460";
	
	/**
	 * REITs
	 */
	String FUND_TYPE_reits = "2017-2470";
	
	/**
	 * 基金中基金
	 */
	String FUND_TYPE_fundInFund = "2017-2471";

    /**
    *商品基金
    */
    String FUND_TYPE_commodityFund = "2017-2472";
	
	/**
	 * 基金补充类型
	 */
	String FUND_SUPPLEMENT_TYPE = "2120";
	/**
	 * 定期开放式基金(LOF)
	 */
	String FUND_SUPPLEMENT_TYPE_LOF = "2120-0000";	
	/**
	 * 交易型开放式指数基金(ETF)
	 */
	String FUND_SUPPLEMENT_TYPE_ETF = "2120-0001";
	/**
	 * 联接基金
	 */
	String FUND_SUPPLEMENT_TYPE_ETF_LINK = "2120-0002";
	
	/**
	 * 基金中的基金(FOF)
	 */
	String FUND_SUPPLEMENT_TYPE_FOF = "2120-0003";
	
	/**
	 * 保本基金
	 */
	String FUND_SUPPLEMENT_TYPE_GUARANTEED = "2120-0004";
	
	/**
	 * 伞形基金
	 */
	String FUND_SUPPLEMENT_TYPE_UMBRELLA = "2120-0005";
	
	/**
	 * 创新型封闭式基金
	 */
	String FUND_SUPPLEMENT_TYPE_INNOVATIVE_CLOSE = "2120-0006";
	
	/**
	 * 封闭、定期开放基金
	 */
	String FUND_SUPPLEMENT_TYPE_CLOSE = "2120-0007";
	
	/**
	 * 上市开放式基金
	 */
	String FUND_SUPPLEMENT_TYPE_LISTED = "2120-0008";
	
	/**
	 * 指数增强基金
	 */
	String FUND_SUPPLEMENT_TYPE_INDEX_ENHANCED = "2120-0009";
	
	/**
	 * 分级基金(B、C类基金)
	 */
	String FUND_SUPPLEMENT_TYPE_GRADING = "2120-0010";
	
	/**
	 * 指数基金(A类基金)
	 */
	String FUND_SUPPLEMENT_TYPE_INDEX_ACTIVITY = "2120-0011";
	
	/**
	 * 通过净值而非份额来反映基金表现的货币市场基金
	 */
	String FUND_SUPPLEMENT_TYPE_NETWORTH_MONETARY = "2120-0012";
	
	/**
	 * QDII基金
	 */
	String FUND_SUPPLEMENT_TYPE_QDII = "2120-0013";
	
	/**
	 * 短期理财证券基金
	 */
	String FUND_SUPPLEMENT_TYPE_ShortTermFinancialBonds = "2120-0014";
	/**
	 * 期货基金
	 */
	String FUND_SUPPLEMENT_TYPE_null = "2120-0015";
	/**
	 * 主动管理基金
	 */
	String FUND_SUPPLEMENT_TYPE_MOM = "2120-0016";
	/**
	 * 可转债基金
	 */
	String FUND_SUPPLEMENT_TYPE_BOND_TYCB = "2120-0017";
	/**
	 * 中性策略
	 */
	String FUND_NEUTRAL = "2120-0018";

	/**
	 * 菜单期间
	 */
	String MENU_PERIOD    = "2018";
	/**
	 * 季报
	 */
	String MENU_PERIOD_jibao    = "2018-2410";
	/**
	 * 半年报
	 */
	String MENU_PERIOD_bannianbao    = "2018-2420";
	/**
	 * 年报
	 */
	String MENU_PERIOD_nianbao    = "2018-2430";
	
	
	/**
	 * Continues the 2018 menu period group at 2440, between MENU_PERIOD_nianbao at 2430 and
	 * MENU_PERIOD_linshigonggao at 2450. The InterfaceType interface also uses the 2018 prefix,
	 * but its members take suffixes 0010 to 0060, and MENU_PERIOD_selfreports takes 0121, so none
	 * of these collide with the 24xx and 25xx menu period codes.
	 */
	String MENU_PERIOD_ribao = "2018-2440";
	/**
	 * 临时公告
	 */
	String MENU_PERIOD_linshigonggao = "2018-2450";
	/**
	 * 月度报告
	 */
	String MENU_PERIOD_yuebao = "2018-2460";
	/**
	 * 招募说明书
	 */
	String MENU_PERIOD_recruit = "2018-2470";
	/**
	 * 招募说明书摘要
	 */
	String MENU_PERIOD_recruit_abstract="2018-2471";
	/**
	 * 自律型
	 */
	String MENU_PERIOD_selfreports = "2018-0121";
	
	/**
	 * 周报
	 */
	String MENU_PERIOD_zhoubao = "2018-2480";
	/**
	 * 估值调整
	 */
	String MENU_PERIOD_guzhitiaozhen = "2018-2481";
	
	/**
	 * 报告结果 概要
	 */
	String MENU_PERIOD_FUNDRES_GAIYAO = "2018-2500";
	/**
	 * 报告结果 摘要
	 */
	String MENU_PERIOD_FUNDRES_ZHAIYAO = "2018-2511";
	/**
	 * 清算报告
	 */
	String MENU_PERIOD_qingsuan = "2018-2520";
	
	/**
	 * 精确类型
	 */
	String PRECISION_TYPE    = "2019";
	/**
	 * 数值型
	 */
	String PRECISION_TYPE_number    = "2019-2410";
	/**
	 * 百分比
	 */
	String PRECISION_TYPE_percent    = "2019-2420";
	
	/**
	 * 转换节点
	 */
	String TRANSFORM_NODE = "2022";
    /**
     * 1->2 
     */
	String TRANSFORM_NODE_type1 = "2022-0010";	
    /**
     * 2->3
     */
	String TRANSFORM_NODE_type2 = "2022-0020";
    /**
     * 3->5
     */
	String TRANSFORM_NODE_type3 = "2022-0030";
    /**
     * 4->3
     */
	String TRANSFORM_NODE_type4 = "2022-0040";
	
	/**
	 * 比较基准类型
	 */
	String BENCHMARK_TYPE = "2021";
	
	/**
	 * 沪深300指数
	 */
	String BENCHMARK_TYPE_hs300zs = "2021-0010";
	
	/**
	 * 银行同业存款利率
	 */
	String BENCHMARK_TYPE_yhtyckll = "2021-0020";

	/**
	 * 新华富时中国A600指数
	 */
	String BENCHMARK_TYPE_xhfszgA600zs = "2021-0030";
	
	/**
	 * 新华富时中国国债指数
	 */
	String BENCHMARK_TYPE_xhfszggzzs = "2021-0040";

	/**
	 * 新加坡银行同业拆借利率
	 */
	String BENCHMARK_TYPE_xjsyl = "2021-0050";

	/**
	 * 中证保险普渠指数
	 */
	String BENCHMARK_TYPE_zxbpqzzs = "2021-0060";

	/**
	 * 中信证券指数
	 */
	String BENCHMARK_TYPE_zgzqzzs="2021-0070";

	/**
	 * 同业存款息率
	 */
	String BENCHMARK_TYPE_tyckxl="2021-0080";

	/**
	 * 沪深300指数收益率
	 */
	String BENCHMARK_TYPE_hs300zssyl="2021-0090";
	/**
	 * 中证全债指数收益率
	 */
	String BENCHMARK_TYPE_zgzqzzssyl="2021-0100";
	/**
	 * 表示当前数据未交叉汇对 该值表示未交叉核对
	 */
	String VERIFY_STATE="2023";
	/**
	 * 未交叉汇对
	 */
	String VERIFY_STATE_weijiaoyan="2023-0010";
	/**
	 * 不通过
	 */
	String VERIFY_STATE_butongguo="2023-0020";
	/**
	 * 通过
	 */
	String VERIFY_STATE_tongguo="2023-0030";
	/**
	 * 警告
	 */
	String VERIFY_STATE_jinggao="2023-0040";
	/**
	 * 表示当前数据未进行同源同义校验 该值表示未校验
	 */
	String CHECK_STATE="2024";
	/**
	 * 无就绪-未对待
	 */
	String CHECK_STATE_wujizhuiweidang="2024-0010";
	/**
	 * 未核对
	 */
	String CHECK_STATE_weihedui="2024-0020";
	/**
	 * 不通过
	 */
	String CHECK_STATE_butongguo="2024-0030";
	/**
	 * 通过
	 */
	String CHECK_STATE_tongguo="2024-0040";
	/**
	 * 警告
	 */
	String CHECK_STATE_jinggao="2024-0050";
	/**
	 * 签名状态
	 */
	String SIGN_STATE="2029";
	/**
	 * 未签名
	 */
	String SIGN_STATE_weiqianming="2029-0010";
	/**
	 * 已签名
	 */
	String SIGN_STATE_yiqianming="2029-0020";
	/**
	 * 实例流程状态
	 */
	String INSTANCE_STATE = "2026";
	/**
	 *待审核
	 */
	String INSTANCE_STATE_daishenhe = "2026-0010";
	/**
	 *一审通过
	 */
	String INSTANCE_STATE_yishentongguo = "2026-0020";
	/**
	 * 二审通过
	 */
	String INSTANCE_STATE_ershentongguo = "2026-0030";
	/**
	 * 二审不通过
	 */
	String INSTANCE_STATE_ershenbutongguo = "2026-0040";
	/**
	 * 已签名
	 */
	String INSTANCE_STATE_yiqianming = "2026-0050";
	
	/**
	 * 批处理类型-保存
	 */
	String BATCH_OPS_TYPE_save = "2202-0010";
	
	/**
	 * 批处理类型—操作
	 */
	String BATCH_OPS_TYPE_operation = "2202-0020";
	
	/**
	 * 批处理类型-批量查询
	 */
	String BATCH_OPS_TYPE_operationQuery = "2202-0030";
	
	/**
	 * 批处理类型-批量导入
	 */
	String BATCH_OPS_TYPE_operationImport = "2202-0040";
	/**
	 * 批处理类型-批量导出
	 */
	String BATCH_OPS_TYPE_operationExport = "2202-0050";
	
	/**
	 * 操作类型-保存
	 */
	String OPERATION_TYPE_SAVE = "2203-0010";
	
	/**
	 * 操作类型-签名
	 */
	String OPERATION_TYPE_SIG = "2203-0020";
	
	/**
	 * 操作类型-压缩
	 */
	String OPERATION_TYPE_ZIP = "2203-0030";
	
	/**
	 * 操作类型-提交
	 */
	String OPERATION_TYPE_SUBMIT = "2203-0040";
	
	/**
	 * 操作类型-保存(EF)
	 */
	String OPERATION_TYPE_SAVE_other = "2203-0050";
	
	/**
	 * 操作类型-验证(EF)
	 */
	String OPERATION_TYPE_SIG_other = "2203-0060";
	
	/**
	 * 操作类型-签名(EF)
	 */
	String OPERATION_TYPE_ZIP_other = "2203-0070";
	
	/**
	 * 操作类型-批量提交(EF)
	 */
	String OPERATION_TYPE_SUBMIT_other = "2203-0080";
	
	
	/**
	 * 操作类型-保存(EF)
	 */
	String OPERATION_TYPE_SAVE_EF="2203-0090";
	/**
	 * 操作类型-保存(LS)
	 */
	String OPERATION_TYPE_SAVE_LS="2203-0100";
	
	/**
     * 操作类型-导出
     */
    String OPERATION_TYPE_EXPORT = "2203-0110";
	
	
	/**
	 *  操作类型-验证(客户端)
	 */
	String OPERATION_TYPE_SIG_VALIDATE_legal = "2203-0120";
	/**
	 * 数据库
	 */
	String OPERATION_DATA_2_DB = "2203-0200";
	/**
	 * 签名发送状态
	 */
	String SIGN_SEND_STATE="2128";
	/**
	 * 未送出
	 */
	String SIGN_SEND_STATE_weisongchu = "2128-0010";
	
	/**
	 * 已送出
	 */
	String SIGN_SEND_STATE_yisongchu = "2128-0020";
	/**
	 * 二网展示操作
	 */
	String REPORT_OPERATION = "2027";
	/**
	 * 二网展示意见
	 */
	String REPORT_OPERATION_shyj = "2027-0010";
	/**
	 * 二网恢复审阅
	 */
	String REPORT_OPERATION_shej = "2027-0020";
	/**
	 * 二网展示意见和审阅
	 */
	String REPORT_OPERATION_shyjhej = "2027-0030";
	/**
	 * 二网审核签名
	 */
	String REPORT_OPERATION_shqm = "2027-0040";

	/**
	 * Workflow node type group. Its three members below take suffixes 0010, 0020 and 0030 for the
	 * start node, the automatic audit node and the end node. No other constant uses the 6024
	 * prefix, so a "6024-" prefix test identifies a node type.
	 */
	String NODE_TYPE = "6024";
	//开始节点
	String NODE_TYPE_start = "6024-0010";
	//自动审核
	String NODE_TYPE_auditing = "6024-0020";
	//结束节点
	String NODE_TYPE_end = "6024-0030";
	
	/**
	 * 字典-季度
	 */
	String DICT_QUARTER = "quarter";
	
	/**
	 * 字典-半年
	 */
	String DICT_HALTYEAR = "halfYear";
	
	/**
	 * 字典-年
	 */
	String DICT_YEAR = "year";
	
	/**
	 * The date type values are bare digits "1" through "8", declared in ascending order with no
	 * group prefix. Integer.parseInt turns each one into its number, 1 to 8, which no hyphenated
	 * code elsewhere allows. They also differ from the word values DICT_QUARTER, DICT_HALTYEAR and
	 * DICT_YEAR declared just above.
	 */
	String DICT_DATE_TYPE_ONE = "1";
	String DICT_DATE_TYPE_TWO = "2";
	String DICT_DATE_TYPE_THREE = "3";
	String DICT_DATE_TYPE_FOUR = "4";
	String DICT_DATE_TYPE_FIVE = "5";
	String DICT_DATE_TYPE_SIX = "6";
	String DICT_DATE_TYPE_SEVEN = "7";
	String DICT_DATE_TYPE_EIGHT = "8";
	
	/**
	 *自定义公告类型
	 */
	String NOTICE_TYPE = "2040"; 
	
	/**
	 *自定义公告类型-分红不收费的基金分红
	 */
	String NOTICE_TYPE_FHBSCJJFH = "2040-0006"; 
	/**
	 *自定义公告操作-分红不收费的基金分红
	 */
	String NOTICE_TYPE_HBSCJJSYZF = "2040-0007";
	/**
	 * 自定义公告操作-基金份额折算
	 * 3415-基金份额折算 3408-份额折算公告 3411-份额折算公告 
	 */
	String NOTICE_TYPE_JJFEZZJJCW = "2040-0008";
	/**
	 * 自定义公告操作-合并上市基金开放申购及赎回
	 * 3415-合并上市基金开放申购及赎回 3403-申购赎回公告 3406-申购赎回公告
	 */
	String NOTICE_TYPE_HBSCJJPLDJDZ = "2040-0009";
	
	/**
	 * 基金标准版类型-1:风笔XBRL，2:香港S-1-开放式货币，3:香港S-1-开放式非货币，4:香港报告-分级基金
	 */
	String DICT_LEIXING_FENGBISHI = "2026-0001";
	/**
	 * With DICT_LEIXING_FENGBISHI these form the four standard version types. Suffixes 0001 to
	 * 0004 follow the numbering 1 to 4 in the comment above, so DICT_LEIXING_FENJIJIJIN,
	 * "2026-0004", is item 4. They share the 2026 prefix with INSTANCE_STATE, whose members use
	 * 0010 to 0050, so no value here equals an instance state.
	 */
	String DICT_LEIXING_KAIFANGSHIHUOBI = "2026-0002";
	String DICT_LEIXING_KAIFANGSHIFEIHUOBI = "2026-0003";
	String DICT_LEIXING_FENJIJIJIN = "2026-0004";
	
	/**
	 * 产品类型  0:动态填报，1:基金，2:年金，3:社保基金，4:集合理财，5:专户（1对1），6:专户（一对多），7:定向资管，8:养老金，9:托管，10:保险资管 
	 */
	String PRODUCT_TYPE = "3010";
	/**
	 * Each suffix equals the number given for that product in the PRODUCT_TYPE comment: 0000 is
	 * dynamic entry, 0001 fund, and so on up to 0010 insurance asset management. For example,
	 * PRODUCT_ZHUANHU1to1 is "3010-0005", item 5 of that list, and PRODUCT_STRUSTEE is
	 * "3010-0009", item 9, custody.
	 */
	String PRODUCT_DYNAMIC = "3010-0000";
	String PRODUCT_FUND = "3010-0001";	
	String PRODUCT_ANNUITY = "3010-0002";
	String PRODUCT_SHEBAO = "3010-0003";
	String PRODUCT_JIHELICAI = "3010-0004";
	String PRODUCT_ZHUANHU1to1 = "3010-0005";
	String PRODUCT_ZHUANHU1toMany = "3010-0006";
	String PRODUCT_DINGXIANG = "3010-0007";
	String PRODUCT_YANGLAOJIN = "3010-0008";
	String PRODUCT_STRUSTEE = "3010-0009";
	String PRODUCT_INSURANCE = "3010-0010";
	/**
	 * Suffixes 0011 to 0013 continue past item 10, the last item numbered in the PRODUCT_TYPE
	 * comment. Their meaning rests on their names and, for 0013, on the trailing comment. They
	 * keep the same 3010 prefix, so a prefix test treats them like the other product types.
	 */
	String PRODUCT_ZHIYENIANJIN = "3010-0011";
	String PRODUCT_ASSETMANAGEMENT = "3010-0012";
	String PRODUCT_ASSETMANAGEMENT2 = "3010-0013";//FOF专户
	
	/**
	 * 数据库类型
	 */
	String DB_MYSQL = "MySQL";
	/**
	 * Database type labels are compared as whole strings, and String.equals is case-sensitive.
	 * "SQL-Server" therefore has to match with its hyphen and mixed case, "ORACLE" in upper case,
	 * and "MySQL" with its exact capitals; for example, "mysql" or "SQL Server" equals none of
	 * these constants.
	 */
	String DB_SQLSERVER = "SQL-Server";
	String DB_ORACLE = "ORACLE";
	String DB_DB2 = "DB2";
	String DB_OTHER = "OTHER";
	
	/**
	 * 发行商基金
	 */
	String FenJi="3020";
	/**
	 * 组合下部分成员为发行商基金
	 */
	String BuFenJi="3020-1000";
	/**
	 * 岗位
	 */
	String Post="3030";
	/**
	 * Post_A, Post_B and Post_C are the members of the Post group 3030, at suffixes 1010, 1020 and
	 * 1030. The letters carry no other meaning in this file, so callers compare the full code
	 * string.
	 */
	String Post_A="3030-1010";
	String Post_B="3030-1020";
	String Post_C="3030-1030";
	
	/**
	 * 收益（利息收益或投资收益）或利润
	 */
	String JINGZHISHOUYI_TYPE="9001";
	/**
	 * 默认值
	 */
	String JINGZHISHOUYI_TYPE_DEFAULT="9001-0001";
	/**
	 * 分级基金
	 */
	String JINGZHISHOUYI_TYPE_FENJI="9001-0002";
	
	/**
	 * 模板类型-B小半年年获，C小季度，D-小月度
	 */
	String Income="2090";
	/**
	 * Members of the Income group 2090 at suffixes 0001, 0002 and 0003. They are named by letter
	 * only, and the group comment above is the only description of what they select. Code that
	 * stores or compares these should use the full hyphenated value.
	 */
	String Income_A="2090-0001";
	String Income_B="2090-0002";
	String Income_C="2090-0003";
	
	/**
	 * 估值日计算规则-规律，非规律，历史日期无匹配通过月份匹配
	 */
	String Valuation_Date_Rule="2091";
	/**
	 * The three rule codes of group 2091, at suffixes 0001 to 0003. The group comment names three
	 * valuation date rules, but the constants are named only by letter, so the code value is what
	 * distinguishes them.
	 */
	String Valuation_Date_Rule_A="2091-0001";
	String Valuation_Date_Rule_B="2091-0002";
	String Valuation_Date_Rule_C="2091-0003";
	
	/**
	 * 模板类别-日报，月报，季报，半年报，年报，信息披露
	 */
	
	String Template="6020";
	/**
	 * Template category codes in group 6020. The suffixes do not follow the order of the group
	 * comment: Template_qua is 0000, Template_day 0001, Template_year 0002, Template_interim 0003
	 * and Template_month 0004.
	 */
	String Template_qua="6020-0000";
	String Template_day="6020-0001";
	String Template_year="6020-0002";
	String Template_interim="6020-0003";
	String Template_month="6020-0004";
	/**
	 * The group's suffixes are not contiguous. Template_product_overview takes 0023,
	 * template_interimNew and template_interimTishi take 0013 and 0014, and template_custom takes
	 * 0100.
	 */
	String Template_product_overview = "6020-0023";
	/**
	 * These two constants carry the 6010 prefix, not the 6020 group code held by Template. A check
	 * that a value starts with Template + "-" therefore does not match "6010-0011" or "6010-0012",
	 * even though they are declared among the template categories.
	 */
	String Template_selfReport="6010-0011";
	String Template_sheBao_interim="6010-0012";//社保基金中期
	String template_interimNew = "6020-0013";//中期管理新版
	String template_interimTishi = "6020-0014";
	String template_custom = "6020-0100";
	
	/**
	 * 日常估值日计算规则-T估算日，T-1估值日
	 */
	String Daily_Valuation_Date_Rule="2092";
	/**
	 * Daily valuation date rule codes in group 2092. The T variant is 0001 and the T-1 variant is
	 * 0002, which matches the order in the group comment.
	 */
	String Daily_Valuation_Date_Rule_T="2092-0001";
	String Daily_Valuation_Date_Rule_T_1="2092-0002";
	
	/**
	 *托管人-基金的托管人
	 */
	String Holder_Trustee="3110-0002";
	
	/**
	 * 文档状态     0：草稿，1：已上传，2：上传成功并提交，3：提交失败(XBRL提交失败)
	 */
	String DOC_STATE="2030";
	/**
	 * The suffix digits follow the numbering in the DOC_STATE comment. "2030-0000" is the draft
	 * state, "2030-0001" uploaded, "2030-0002" uploaded and submitted, and "2030-0003" failed
	 * submission. A document's state code can thus be read straight off the comment's list.
	 */
	String DOC_STATE_Draft="2030-0000";
	String DOC_STATE_Uploaded="2030-0001";
	String DOC_STATE_Success_Submission="2030-0002";
	String DOC_STATE_Failed_Submission="2030-0003";
	/**
	 * 媒体提交信息状态枚举
	 */
	String MEDIA_SUBMISSION_STATE = "2031";

	/**
	 * 上传成功
	 */
	String MEDIA_SUBMISSION_STATE_uppload_s = "2031-0000";

	/**
	 * 校验失败
	 */
	String MEDIA_SUBMISSION_STATE_check_f = "2031-0001";

	/**
	 * 校验成功
	 */
	String MEDIA_SUBMISSION_STATE_check_s = "2031-0002";

	/**
	 * 发送成功
	 */
	String MEDIA_SUBMISSION_STATE_sub_s = "2031-0003";

	/**
	 * 发送失败
	 */
	String MEDIA_SUBMISSION_STATE_sub_f = "2031-0004";

	/**
	 * 投资范围
	 */
	String INVEST_SCOPE="5001";
	/**
	 * 评级分类
	 */
	String GRADE_SORT="5002";
	/**
	 * 存在期间届数
	 */
	String SUBSIST_DURATION="5003";
	/**
	 * 申请首次报告场景
	 */
	String FIRST_REPORT_SCENARIO="5004";
	/**
	 * 份额缺失场景
	 */
	String SHAREMISSING_SCENARIO="5005";
	/**
	 * 销售服务费
	 */
	String SALES_SERVICE_FEE="5006";

	/**
	 * 上市信息分组提示
	 */
	String LISTIN_INFORMATION = "6060";
	/**
	 * 基金主体
	 */
	String MAIN_BODY = "6060-1010";
	/**
	 * 分级公告信息
	 */
	String FENJI_INFORMATION = "6060-1020";
	/**
	 * 基金份额发售信息
	 */
	String SALESSHARE_INFORMATION = "6060-1030";

	/**
	* 基金经理中文
	*/
	String OfficerTenureType_FundManager="基金经理";


	/**
	 * 基金经理助理中文
	 */
	String OfficerTenureType_FundManager_Assistant="基金经理助理";


	/**
	 * 人员信息任职类型
	 */
	String OfficerTenureType="2020";
	/**
	 * 基金经理
	 */
	String DCR_fundManager="2028-0001";
	/**
	 * 基金经理助理
	 */
	String DCR_fundManagerAssistant="2028-0002";
	/**
	 * 曾经基金经理
	 */
	String DCR_pastFundManager="2028-0003";
	/**
	 *  开放式
	 */
	String fundTypeHuaXia_open="4005-0001";
	/**
	 * 货币
	 */
	String fundTypeHuaXia_monetary="4005-0002";
	/**
	 * ETF
	 */
	String fundTypeHuaXia_etf="4005-0003";
	/**
	 * QDII
	 */
	String fundTypeHuaXia_qdii="4005-0004";
	/**
	 * QDII-指数
	 */
	String fundTypeHuaXia_qdiiIndex="4005-0005";
	/**
	 * 分级
	 */
	String fundTypeHuaXia_grade="4005-0006";

	/**
	 * QDII-ETF
	 */
	String fundTypeHuaXia_qdiiEtf="4005-0007";

	/**
	 * QDII-ETF联接
	 */
	String fundTypeHuaXia_qdiiEtfLink="4005-0008";

	/**
	 * 货币-分级
	 */
	String fundTypeHuaXia_monetaryGrade="4005-0009";

	/**
	 * QDII-分级
	 */
	String fundTypeHuaXia_qdiiGrade="4005-0010";

	/**
	 * ETF联接
	 */
	String fundTypeHuaXia_etfLink="4005-0011";

	/**
	 * 货币-分级(理财)
	 */
	String fundTypeHuaXia_monetaryGradeFinancial="4005-0012";

	/**
	 * ETF联接-分级
	 */
	String fundTypeHuaXia_etfLinkGrade="4005-0013";

	/**
	 * 保本
	 */
	String fundTypeHuaXia_guaranteed="4005-0014";

	/**
	 * 封闭
	 */
	String fundTypeHuaXia_closed="4005-0015";

	/**
	 * 指数-封闭
	 */
	String fundTypeHuaXia_indexClosed="4005-0016";


	/**
	 * ETF联接-分级
	 */
	String fundTypeHuaXia_EtfLinkGrade="4005-0017";
	/**
	 * 系统模板路径(非表格式类型)一级路径
	 */
	String binfoType_level="4001";
	/**
	 * 系统模板路径(非表格式类型)二级路径
	 */
	String binfoType_level2="4002";

	/**
	 * 表格式类型模板路径 一级路径
	 */
	String binfoType="4000";


	/**
	 * 季报—基金份额变动情况表
	 */
	String binfoType_101="4000-101";
	/**
	 * 季报—报告期末持有基金情况表
	 */
	String binfoType_102="4000-102";
	/**
	 * 季报—账户信息披露表
	 */
	String binfoType_103="4000-103";
	/**
	 * 季报—每年国债放松总额及使用情况表
	 */
	String binfoType_104="4000-104";
	/**
	 * 季报—基金盈利情况明细表
	 */
	String binfoType_105="4000-105";
	/**
	 * 季报—关联方报告期间发生的交易情况
	 */
	String binfoType_106="4000-106";
	/**
	 * 季报—基金盈利情况
	 */
	String binfoType_107="4000-107";
	/**
	 * 季报—基金净收益及基金已实现收益
	 */
	String binfoType_108="4000-108";
	/**
	 * 季报—过渡期结束后的基金利润或年度基金利润分配事项
	 */
	String binfoType_109="4000-109";
	/**
	 * 季报—基金影响报告期内基金收益的会计科目
	 */
	String binfoType_110="4000-110";
	/**
	 * 季报—基金的利润分配情况表
	 */
	String binfoType_112="4000-112";
	/**
	 * 季报—采用公允价值计量的金融工具
	 */
	String binfoType_113="4000-113";
	/**
	 * 季报-管理人报告的其他信息
	 */
	String binfoType_115="4000-115";


	/**
	 * 季报—采用公允价值计量的金融工具
	 */
	String binfoType_120="4000-120";


	/**
	 * 年报
	 */
	String binfoType_121="4000-121";

	
	/**
	 * 认证类型枚举
	 */
	String authType="3100";
	/**
	 * 初始
	 */
	String authType_initial="3100-1000";
	/**
	 * 编辑
	 */
	String authType_edit="3100-1001";
	/**
	 * 审核
	 */
	String authType_audit="3100-1002";


	/**
	 * 节点状态枚举-初始
	 */
	String nodeStatus_init="1";

	/**
	 * 节点状态枚举-审核中
	 */
	String nodeStatus_auditing="2";

	/**
	 * 节点状态枚举-驳回
	 */
	String nodeStatus_reject="3";

	/**
	 * 节点状态枚举-同意
	 */
	String nodeStatus_agree="4";

	/**
	 * 节点状态枚举-作废
	 */
	String nodeStatus_cancel="9";

	/**
	 * 自定义招募说明书-基金合同日期引用类型
	 */
	String custom_recruit_date="5000";
	/**
	 * 封面日期
	 */
	String custom_recruit_FMGGRQ="5000-0001";
	/**
	 * 三章日期（有项）
	 */
	String custom_recruit_SZNRJZR="5000-0002";

	/**
	 * 存续期间届终日期（无项）
	 */
	String custom_recruit_CWSJJZR="5000-0003";
	/**
	 * 交委公告日期
	 */
	String custom_recruit_JWGGRQ="5000-0004";

	/**
	 * 存续期间
	 */
	String deadline="5020";

	/**
	 * 年
	 */
	String deadline_year="5020-0001";

	/**
	 * 半年或年
	 */
	String deadline_yearorhelfyear="5020-0002";

	/**
	 * 统计型
	 */
	String Stat_btype="4500";
	/**
	 * The seven members of the Stat_btype group 4500, at suffixes 0001 to 0007 and named only by
	 * number. For example, Stat_btype05 is "4500-0005". Callers compare the full string, since the
	 * names carry no further meaning in this file.
	 */
	String Stat_btype01="4500-0001";
	String Stat_btype02="4500-0002";
	String Stat_btype03="4500-0003";
	String Stat_btype04="4500-0004";
	String Stat_btype05="4500-0005";
	String Stat_btype06="4500-0006";
	String Stat_btype07="4500-0007";

	/**
	 * 金额类型
	 */
	String Currency_btype="4600";

	/**
	 * XBRL提交状态
	 */
	String ZLINK_xbrlSubmitState = "2032";

	/**
	 * 成功
	 */
	String ZLINK_xbrlSubmitState_SUCCESS = "2032-0001";

	/**
	 * 失败
	 */
	String ZLINK_xbrlSubmitState_FAILURE = "2032-0002";

	/**
	 * PDF提交状态
	 */
	String ZLINK_PDFSubmitState = "2033";

	/**
	 * 成功
	 */
	String ZLINK_PDFSubmitState_SUCCESS = "2033-0001";

	/**
	 * 失败
	 */
	String ZLINK_PDFSubmitState_FAILURE = "2033-0002";

	/**
	 * XBRL文档验证状态
	 */
	String ZLINK_xbrlValidateState = "2034";

	/**
	 * 成功
	 */
	String ZLINK_xbrlValidateState_SUCCESS = "2034-0001";

	/**
	 * 失败
	 */
	String ZLINK_xbrlValidateState_FAILURE = "2034-0002";

	/**
	 * XBRL签章验证状态
	 */
	String ZLINK_xbrlSignValidateState = "2035";

	/**
	 * 成功
	 */
	String ZLINK_xbrlSignValidateState_SUCCESS = "2035-0001";

	/**
	 * 失败
	 */
	String ZLINK_xbrlSignValidateState_FAILURE = "2035-0002";

	/**
	 * 反馈
	 */
	String FUND_RUNMODE_TYPE_FB = "2024-0001";
	/**
	 * 开放
	 */
	String FUND_RUNMODE_TYPE_KF = "2024-0002";
	/**
	 * 周度
	 */
	String FUND_RUNMODE_TYPE_ZD = "2024-0003";
	/**
	 * 平台
	 */
	String FUND_RUNMODE_TYPE_PT = "2024-0004";
	/**
	 * 提前披露亲属关联做市
	 */
	String FUND_RUNMODE_TYPE_BB = "2024-0005";
	/**
	 * 债券
	 */
	String FUND_RUNMODE_TYPE_ZQ = "2024-0006";
	/**
	 * 指数
	 */
	String FUND_RUNMODE_TYPE_ZS = "2024-0007";
	/**
	 * 股票
	 */
	String FUND_RUNMODE_TYPE_GP = "2024-0008";
	/**
	 * 混合
	 */
	String FUND_RUNMODE_TYPE_HH = "2024-0009";
	/**
	 * 短期理财债券
	 */
	String FUND_RUNMODE_TYPE_DQZQ = "2024-0010";
	/**
	 * 短期理财债券形式
	 */
	String FUND_RUNMODE_TYPE_DQZQX = "2024-0011";
	/**
	 * QDII
	 */
	String FUND_RUNMODE_TYPE_QDII = "2024-0012";
	/**
	 * 货币
	 */
	String FUND_RUNMODE_TYPE_HB = "2024-0013";

	/**
	 * 日志信息
	 */
	 interface LogInfo {

		/**
		 * 操作类型
		 */
		String OPER_TYPE = "2010";

		/**
		 * 保存
		 */
		String OPER_TYP_save = "2010-1010";

		/**
		 * 更新
		 */
		String OPER_TYP_update = "2010-1020";

		/**
		 * 删除
		 */
		String OPER_TYP_delete    = "2010-1030";

		/**
		 * 签名
		 */
		String OPER_TYP_certificate    = "2010-1040";

		/**
		 * 审核
		 */
		String OPER_TYP_auditing    = "2010-1050";

		/**
		 * 提交
		 */
		String OPER_TYP_submit    = "2010-1060";

		/**
		 * 上传
		 */
		String OPER_TYP_upload    = "2010-1070";

		/**
		 * 签章
		 */
		String OPER_TYP_sign    = "2010-1080";

		/**
		 * 绑定
		 */
		String OPER_TYP_bind    = "2010-1090";

		/**
		 * 取消
		 */
		String OPER_TYP_cancel    = "2010-1100";
		/**
		 * 批量导入
		 */
		String OPER_TYP_batchimport    = "2010-1101";
		/**
		 * 更新财务数据
		 */
		String OPER_TYP_update_financedata    = "2010-1102";
		/**
		 * 复制报告
		 */
		String OPER_TYP_copy_report    = "2010-1103";
		/**
		 * 替换要素描述
		 */
		String OPER_TYP_replace_element_content    = "2010-1104";
		/**
		 * 日志
		 */
		String LOG    = "2014";

		/**
		 * 管理人信息
		 */
		String LOG_managerInfo = "2014-0010";

		/**
		 * QDII信息
		 */
		String LOG_qdiiInfo = "2014-0020";

		/**
		 * 托管人
		 */
		String LOG_trustee = "2014-0030";

		/**
		 * 产品
		 */
		String LOG_product = "2014-0040";

		/**
		 * 财务数据（年）
		 */
		String LOG_financeDtYear = "2014-0050";

		/**
		 * 佣金代理机构
		 */
		String LOG_commissionAgency = "2014-0060";

		/**
		 * 直销代理机构
		 */
		String LOG_directAgency = "2014-0061";

		/**
		 * 节假日
		 */
		String LOG_holiday = "2014-0070";

		/**
		 * 基金经理信息
		 */
		String LOG_fundManagerInfo = "2014-0080";

		/**
		 * 估值库信息
		 */
		String LOG_valuationLibrary = "2014-0090";

		/**
		 * 模板
		 */
		String LOG_template = "2014-0100";

		/**
		 * 用户
		 */
		String LOG_user = "2014-0110";

		/**
		 * 角色
		 */
		String LOG_role = "2014-0120";

		/**
		 * 岗位
		 */
		String LOG_postManagement = "2014-0130";

		/**
		 * 流程
		 */
		String LOG_flow = "2014-0140";

		/**
		 * 基金图形数据
		 */
		String LOG_fundGraphData = "2014-0160";

		/**
		 * 基金节假日
		 */
		String LOG_fundHoliday = "2014-0170";

		/**
		 * 基金精度管理
		 */
		String LOG_fundPrecision = "2014-0180";

		/**
		 * 产品精度管理
		 */
		String LOG_fundPrecision_product = "2014-2031";

		/**
		 * 发行商基金
		 */
		String LOG_fenJi = "2014-0200";

		/**
		 * 产品节假日
		 */
		String LOG_productHoliday = "2014-0210";


		/**
		 * 报告
		 */
		String LOG_report = "2014-0220";

		/**
		 * 报告管理人配置
		 */
		String LOG_report_manager = "2014-0222";

		/**
		 * 报告备份
		 */
		String LOG_reportBackUp = "2014-0230";

		/**
		 * 报告快照
		 */
		String LOG_reportImage = "2014-0240";

		/**
		 * 报告状态
		 */
		String LOG_reportState = "2014-0250";

		/**
		 * 基金经理
		 */
		String LOG_jsgl = "2014-0260";

		/**
		 * 权限
		 */
		String LOG_privilege = "2014-0270";

		/**
		 * 分类对照设置
		 */
		String LOG_taxonomyConf = "2014-0300";

		/**
		 * 估值条线产品配置
		 */
		String LOG_valueLine = "2014-0310";

		/**
		 * 默认审核意见
		 */
		String LOG_auditNote = "2014-0320";

		/**
		 * 岗位人员分配日志
		 */
		String LOG_joinUserProPost = "2014-0330";

		/**
		 * 用户角色分配
		 */
		String LOG_user_role = "2014-0331";

		/**
		 * 岗位模板日志
		 */
		String LOG_postTemplate = "2014-0332";

		/**
		 * 产品财务数据和分析管理
		 */
		String LOG_fianacedtyear_product = "2014-0333";

		/**
		 * 分行模板
		 */
		String LOG_product_template = "2014-0334";

		/**
		 * 分行关联方
		 */
		String LOG_product_guanlimianban = "2014-0335";

		/**
		 *  托管人关联公司配置日志
		 */
		String LOG_finaceAffiliated = "2014-0336";

		/**
		 * 产品复制任务
		 */
		String LOG_pro_copy_task = "2014-0400";

		/**
		 * 产品复制任务子项
		 */
		String LOG_pro_copy_sub_task = "2014-0401";


		/**
		 * 律师事务所
		 */
		String LOG_law_office_info = "2014-0402";

		/**
		 * 会计师事务所
		 */
		String LOG_accountant_office_info = "2014-0403";

		/**
		 * 登记机构和投资顾问
		 */
		String LOG_registrationAgencies = "2014-0404";

		/**
		 * 批量导入和导出
		 */
		String LOG_batchReport= "2014-0405";
		/**
		 * 其他应披露事项
		 */
		String LOG_otherInfoDisclosed = "2014-0406";
		/**
		 * 个人信息
		 */
		String LOG_officerInfo = "2014-0407";

		/**
		 * 文档
		 */
		String LOG_Document = "2014-0408";

		/**
		 * 自定义数据
		 */
		String LOG_SelfDefineData = "2014-0409";
		/**
		 * 文本维护
		 */
		String LOG_ReportTextMaintain = "2014-0410";
		/**
		 * 公式
		 */
		String LOG_formula ="2014-0411";

		/**
		 * 产品佣金代理机构
		 */
		String LOG_product_commissionAgency = "2014-0412";

		/**
		 * 笔记
		 */
		String LOG_note ="2014-0413";

		/**
		 * 产品养老金一览表柱状图
		 */
		String LOG_PrODUCTOVERVIEW_BarChart ="2014-0414";

		/**
		 * 全局任务
		 */
		String LOG_Task ="2014-0415";
	}

	/**
	 * 自定义字典类型
	 */
	interface CustomDictType {
		/**
		 * 流失份额
		 */
		String EnumType_ShareLoss = "2119-0001";

		/**
		 * 产品类型
		 */
		String EnumType_ProductType = "2119-0002";
	}

	/**
	 * 计算标准
	 */
	interface Criterion {
		/**
		 * 保留小数位
		 *
		 */
		int baoLiuXiaoShuWei = 10;
	}

	/**
	 * 语言
	 */
	interface Language {
		/**
		 * 语言
		 */
		String LANGUAGE = "1998";

		/**
		 * 中文-中文
		 */
		String LANGUAGE_chinese = "1998-0001";

		/**
		 * 英文-英文
		 */
		String LANGUAGE_english = "1998-0002";

	}

	/**
	 * 管理人类型
	 */
	interface ManagerInfoEnum {

		/**
		 * 管理人类型
		 */
		String MANAGER_TYPE = "1999";

		/**
		 * 管理人类型-客户
		 */
		String MANAGER_customer = "1999-0010";

		/**
		 * 管理人类型-投资
		 */
		String MANAGER_invest = "1999-0020";
	}
	
	/**
	 * 接口类型
	 */
	 interface InterfaceType {

		/**
		 * 报送报告
		 */
		String submit_type = "2018-0010";

		/**
		 * 核对报告
		 */
		String check_type = "2018-0020";

		/**
		 * 更正报告
		 */
		String correct_type = "2018-0030";

		/**
		 * 更正报送PDF报告
		 */
		String correct_pdf_type = "2018-0050";

		/**
		 * PDF报告
		 */
		String PDFsubmit_type = "2018-0040";
		/**
		 * 媒体提交
		 */
		String MediaSubmit_type = "2018-0060";
	}

	/**
	 * 接口特殊contextId类型
	 */
	 interface InterfaceSpecialContextIdType {

		/**
		 * 普通的
		 */
		String ContextId_common = "2220-0000";

		/**
		 * 特定的奇异的
		 */
		String ContextId_TZQ = "2220-0001";

		/**
		 * 特定的奇异的
		 */
		String ContextId_TZH = "2220-0002";

	}

	/**
	 * 管理人基金信息设置指标类型
	 */
	 interface IndexTypes {

		/**
		 * 投资组合ROE
		 */
		String COMPOSE_INTERVAL_ROE = "000000017";

		/**
		 * 业绩基准ROE
		 */
		String BENCHMARK_INTERVAL_ROE = "000000025";

		/**
		 * 投资组合ROE成立以来
		 */
		String COMPOSE_FOUND_ROE = "000000018";

		/**
		 * 业绩基准ROE成立以来
		 */
		String BENCHMARK_FOUND_ROE = "000000027";

		/**
		 * 业绩基准ROE四舍五入后的标准差
		 */
		String BENCHMARK_INTERVAL_ROE_STDEV = "000000222";

		/**
		 * 投资组合ROE四舍五入后的标准差
		 */
		String COMPOSE_INTERVAL_ROE_STDEV = "000000219";

		/**
		 * 投资组合ROE1
		 */
		String COMPOSE_found_so_far_ROE = "000000065";

		/**
		 * 业绩基准ROE1
		 */
		String BENCHMARK_found_so_far_ROE = "000000067";
		
		/**
		 * 投资组合ROE2
		 */
		String COMPOSE_found_so_far_ROE_certain_date = "000000066";

		/**
		 * 业绩基准ROE2
		 */
		String BENCHMARK_found_so_far_ROE_certain_date = "000000068";
		/**
		 * 组合下偏比率
		 */
		String zuHeXiaPuBiLv = "000000033";

		/**
		 * 债券久期-债券资产
		 */
		String zhaiQuanJiuQi_55 = "000000055";

		/**
		 * 债券久期-非债券资产
		 */
		String zhaiQuanJiuQi_54 = "000000054";


		/**
		 * 组合收益波动率
		 */
		String zuHeShouYiBoDongLv = "000000030";

		/**
		 * 逐日计算VaR指标(历史模拟法MTM) SMFZB.S=G5048
		 */
		String VaR_MTM_900000030 = "900000030";

		/**
		 * 逐日计算VaR指标(历史模拟法MTM) FJJXX.1=ZRSYBDL9
		 */
		String VaR_MTM = "000000030";
	}

	/**
	 * 图形数据配置常量
	 */
	interface GraphData {
		/**
		 * 投资组合资产配置
		 */
		String INVESTMENT_PORTFOLIO_ASSETS = "6070-1010";

		/**
		 * 地区配置图
		 */
		String AREA_CONFIGURATION_CHART = "6070-1020";

		/**
		 * 基金净值增长率与业绩基准收益率
		 */
		String GROWTH_RATE_AND_BENCHMARK = "6070-1030";
	}

	/**
	 * 自定义字典类型枚举
	 */
	interface DataDictType {
		/**
		 * 流失份额
		 */
		String LossShare="2119-0001";
	}

	/**
	 * 精度类型
	 */
	 interface FundPrecision {

		/**
		 * 截位类型
		 */
		String abandon_type = "2015";

		/**
		 * 未选择
		 */
		String abandon_rounded = "2015-0001";

		/**
		 * 数据类型
		 */
		String dataType = "2016";

		/**
		 * 基准值
		 */
		String dataType_one = "2016-0001";


		/**
		 * 比重型
		 */
		String dataType_two="2016-0002";
	}

	/**
	 *场景枚举
	 */
	 interface applyReportScene{
		/**
		 * 本期成立
		 */
		String APPLYREPORTSCENE_benqichengli = "5012-5010";
		/**
		 * 上期豁免
		 */
		String APPLYREPORTSCENE_shangqihuomian="5012-5020";
		/**
		 * 上期报告转型
		 */
		String APPLYREPORTSCENE_shangqibaogaozhuanxing="5012-5030";
		/**
		 *  常规报告
		 */
		String APPLYREPORTSCENE_changguibaogao="5012-5040";
	}

	/**
	 * 使用报告产生的规则枚举
	 */
	interface reportCreateRule{
		/**
		 * EXTENDS
		 */
		String REPORTCREATERULE_exextends="5010-5010";

		/**
		 * 接口
		 */
		String REPORTCREATERULE_interface="5010-5020";
		/**
		 * 文本维护
		 */
		String REPORTCREATERULE_textMaintain="5010-5030";
	}
	/**
	 * 报告数据期间枚举
	 */
	interface reportDataPeriod{
		/**
		 * 本期
		 */
		String reportDataPeriod_Current="5011-5010";
		/**
		 * 上期
		 */
		String reportDataPeriod_Previous="5011-5020";

	}
	/**
	 * 首次场景的枚举
	 */
	interface firstReportScenarios{
		/**
		 * 非本报告期
		 */
		String firstReportScenario_feibenbaogaoqi="5004-5000";
		/**
		 * 本期报告
		 */
		String firstReportScenario_benbaogaoqi="5004-5010";
		/**
		 * 豁免年中；
		 */
		String firstReportScenario_huomianpilu_year="5004-5070";
		/**
		 * 已披露年报；
		 */
		String firstReportScenario_yipiluniabao="5004-5080";
		/**
		 * 上年可比期成立
		 */
		String firstReportScenario_shangniankebiqichengli="5004-5090";

	}

	/**
	 *APP-基金界面提示用到的枚举
	 */
	 interface tishi_period{
		/**
		 * These three codes reuse the PERIOD group 2002 at suffixes 2065, 2066 and 2067, for the
		 * quarterly, interim and annual prompt texts. No top-level PERIOD constant takes any of
		 * these suffixes, so they compare unequal to every top-level PERIOD value.
		 */
		String PERIOD_JD = "2002-2065"; //"季"报性质提示语
		String PERIOD_ZD = "2002-2066"; //"中"报性质提示语
		String PERIOD_ND = "2002-2067"; //"年"报性质提示语
	}
	/**
	 *招募说明书期间枚举
	 */
	 interface recruit_period{
		/**
		 * The names PERIOD_NDGX and PERIOD_ZDSXGX are also declared in ProductOverview, with
		 * different values. Here they are "2002-2183" and "2002-2184"; there they are "2002-2186"
		 * and "2002-2187". Always qualify them as recruit_period.PERIOD_NDGX or
		 * ProductOverview.PERIOD_NDGX to get the intended code.
		 */
		String PERIOD_NDGX = "2002-2183"; //"年度更新"
		String PERIOD_ZDSXGX = "2002-2184"; //"最新风险揭示更新"
	}
	/**
	 * Product overview period codes, also in the 2002 group. PERIOD_MJSF is 2185, just below the
	 * two update codes at 2186 and 2187, and PERIOD_PRODUCTOVERVIEW stands apart at 2500. None of
	 * these four suffixes is used by a top-level PERIOD constant.
	 */
	interface ProductOverview{
		String PERIOD_PRODUCTOVERVIEW = "2002-2500"; //"产品概览"
		String PERIOD_NDGX = "2002-2186"; //"年度更新"
		String PERIOD_ZDSXGX = "2002-2187"; //"最新风险揭示更新"
		String PERIOD_MJSF = "2002-2185"; //"年度披露信息报告"
	}

	/**
	 * Area codes in group 4003. Each member's word-number name gives its suffix, so
	 * AREA_TWENTY_ONE is "4003-0021" and AREA_THIRTY_THREE is "4003-0033". There are thirty-three
	 * members in all, numbered 0001 to 0033 without gaps.
	 */
	interface AreaType {
		/**
		 * The bare group code has no hyphen or suffix, so it equals no member value. A "4003-"
		 * prefix test matches the thirty-three members and not the group code itself.
		 */
		String AREA = "4003";
		String AREA_ONE = "4003-0001";
		String AREA_TWO = "4003-0002";
		String AREA_THREE = "4003-0003";
		String AREA_FOUR = "4003-0004";
		String AREA_FIVE = "4003-0005";
		String AREA_SIX = "4003-0006";
		String AREA_SEVEN = "4003-0007";
		String AREA_EIGHT = "4003-0008";
		String AREA_NINE = "4003-0009";
		String AREA_TEN = "4003-0010";
		String AREA_ELEVEN = "4003-0011";
		String AREA_TWELVE = "4003-0012";
		String AREA_THIRTEEN = "4003-0013";
		String AREA_FOURTEEN = "4003-0014";
		String AREA_FIFTEEN = "4003-0015";
		String AREA_SIXTEEN = "4003-0016";
		String AREA_SEVENTEEN = "4003-0017";
		String AREA_EIGHTEEN = "4003-0018";
		String AREA_NINETEEN = "4003-0019";
		String AREA_TWENTY = "4003-0020";
		String AREA_TWENTY_ONE = "4003-0021";
		String AREA_TWENTY_TWO = "4003-0022";
		String AREA_TWENTY_THREE = "4003-0023";
		String AREA_TWENTY_FOUR = "4003-0024";
		String AREA_TWENTY_FIVE = "4003-0025";
		String AREA_TWENTY_SIX = "4003-0026";
		String AREA_TWENTY_SEVEN = "4003-0027";
		String AREA_TWENTY_EIGHT = "4003-0028";
		String AREA_TWENTY_NINE = "4003-0029";
		String AREA_THIRTY = "4003-0030";
		String AREA_THIRTY_ONE = "4003-0031";
		String AREA_THIRTY_TWO="4003-0032";
		String AREA_THIRTY_THREE="4003-0033";
	}

	/**
	 * 基金补充类型-产品概览关联
	 */
	interface ProductOverviewFundType {
		/**
		 * 基金补充类型-产品概览关联
		 */
		String productOverviewFundType = "2210";

		/**
		 * 股票型 对应于 LOF
		 */
		String productOverviewFundType_gupiao = "2210-1010";

		/**
		 * 混合型 对应于 发起式 和 定期开放式基金(LOF)
		 */
		String productOverviewFundType_hunhe = "2210-1020";

		/**
		 * 债券型 对应于 发起式 和 定期开放式基金(LOF)
		 */
		String productOverviewFundType_zhaiquan = "2210-1030";

		/**
		 * 货币型 对应于 发起式 货币基金 和 通过净值而非份额来反映基金
		 */
		String productOverviewFundType_huobishichang = "2210-1040";

		/**
		 * 基金中的基金(FOF)
		 */
		String productOverviewFundType_jijinzhongjijin = "2210-1050";

		/**
		 * 其他类型基金(QDII基金)
		 */
		String productOverviewFundType_qita = "2210-1060";

	}

	/**
	 * 基金运作类型-产品概览关联
	 */
	interface ProductOverviewRunMode {
		/**
		 * 基金运作类型-产品概览关联
		 */
		String productOverviewRunMode = "2211";

		/**
		 * 开放式
		 */
		String productOverviewRunMode_open = "2211-1010";

		/**
		 * 定期开放（周期开放）
		 */
		String productOverviewRunMode_dq_open = "2211-1040";

		/**
		 * 其他开放式
		 */
		String productOverviewRunMode_other_open = "2211-1050";

		/**
		 * 封闭式
		 */
		String productOverviewRunMode_close = "2211-1020";

		/**
		 * 其他类型基金(QDII基金)
		 */
		String productOverviewRunMode_other = "2211-1030";

	}

	/**
	 * 启停泛用

	 */
	interface ProductValidity {
		/**
		 * 在场
		 */
		String zaiChang = "8001-0001";
		/**
		 * 到期未清盘
		 */
		String daoQiWeiQingPan= "8001-0003";
		/**
		 * 清盘
		 */
		String qingPan= "8001-0002";

	}
	/**
	 * 关联交易类型枚举
	 */
	interface RelatedPartyTrans {
		/**
		 * 一般关联交易
		 */
		String type_common = "8081-0000";
		/**
		 * 特殊关联交易
		 */
		String type_special= "8081-0001";
	}
	/**
	 * 报送频率枚举

	 */
	interface PateManagement {
		/**
		 * 旬度
		 */
		String type_all = "9000-9000";
		/**
		 * 日度
		 */
		String type_day = "9000-9001";
		/**
		 * 周度
		 */
		String type_week = "9000-9002";
		/**
		 * 不定期
		 */
		String type_no = "9000-9003";
	}
	/**
	 * 岗位类型枚举

	 */
	interface PostManagement {
		/**
		 * 通用岗位
		 */
		String type_tongYong = "8080-0000";
		/**
		 * 非通用岗位
		 */
		String type_feiTongYong = "8080-0001";
	}
	/**
	 * 存续期间枚举

	 */
	interface SubsistDuration {
		/**
		 * 一年
		 */
		String subsistDuration_a_year = "5003-5010";
		/**
		 * 半年与一年之间
		 */
		String subsistDuration_a_year_half = "5003-5020";
		/**
		 * 半年
		 */
		String subsistDuration_third_year = "5003-5030";
		/**
		 * 半年接近三年
		 */
		String subsistDuration_meet_three_years = "5003-5050";
		/**
		 * 三年  五年
		 */
		String subsistDuration_five_year = "5003-5040";
		/**
		 * 5年接近10年
		 */
		String subsistDuration_ten_years = "5003-5060";
		/**
		 * 10年
		 */
		String subsistDuration_meet_ten_years = "5003-5070";
	}
	/**
	 * 产品转型枚举

	 */
	interface ZhuanXing {
		/**
		 * 转型前
		 */
		String zhuanXingQian = "6001-0001";
		/**
		 * 转型中
		 */
		String zhuanXingZhong = "6001-0002";
		/**
		 * 转型后
		 */
		String zhuanXingHou= "6001-0003";
		/**
		 * 复制分级后产品
		 */
		String fenJiHou= "6001-0004";
	}


	/**
	 * 图片枚举

	 */
	interface PictureType {
		/**
		 * 产品概要
		 */
		String PictureType = "9696";
		/**
		 * 资委脱日图数据
		 */
		String PictureType_ZiWeiTuoRiTuShuJu = "9696-0001";
		/**
		 * 本彩五年度图数据
		 */
		String PictureType_BenCaiWuNianDuTuShuJu = "9696-0002";
	}
	/**
	 * 复制产品黑色只读区域类型枚举

	 */
	interface BlackElementType {

		/**
		 * 产品概览-表格-黑色只读元素
		 */
		String  OVERVIEW_BLANK_LIST = "2121-0001";
		/**
		 * 中期报-表格-黑色只读元素
		 */
		String  INTERIM_BLANK_LIST = "2121-0002";
	}

	/**
	 * 产品节假日比对枚举
	 */
	interface ProductHoliday {
		/**
		 * Group code for the two holiday comparison results below: 2010 for extra product holidays
		 * found by the comparison, and 2020 for missing ones. No other constant here uses the 2025
		 * prefix.
		 */
		String  PRODUCTHOLIDAY = "2025";

		/**
		 * 比对多出来的产品节假日
		 */
		String  PRODUCTHOLIDAY_UNWANTEDHOLIDAY = "2025-2010";

		/**
		 * 比对缺失的产品节假日
		 */
		String  PRODUCTHOLIDAY_MISSINGHOLIDAY = "2025-2020";
	}

	//提前提醒单位枚举
	interface AdvanceRemindUnit{
		//工作日
		String WORKING_DAYS = "2021-0010";
		//自然日
		String EVERY_DAY = "2021-0020";
		//迭代月
		String EVERY_MONTH = "2021-0030";
	}

	/**
	 * 层级通报枚举

	 */
	interface CommissionAgency {

		/**
		 * 层级通报数据来源
		 */
		String DATA_SOURCES = "2020-0001";

	}
}
