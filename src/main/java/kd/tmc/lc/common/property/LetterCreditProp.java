/*
 * Declares the string keys that letter-of-credit code refers to for bill head fields, entry rows
 * and their columns, tab pages, status fields and operation names, grouped by the region markers
 * in the body. No method reads, checks or combines them; each constant only holds its text.
 * Several keys share one value: CREDITLIMIT and CHANGECREDITLIMIT are both "creditlimit",
 * PAYAMOUNT and HEAD_PAYAMOUNT are both "payamount", and OP_HISTORY_KEY and OP_HISTORY are both
 * "history". Either name of such a pair therefore reaches the same field or operation.
 */
package kd.tmc.lc.common.property;

import kd.tmc.fbp.common.property.TmcBillDataProp;

/**
 * Adds no instance fields or methods; every member is a static String. Static constants inherited
 * from TmcBillDataProp can also be reached through this class name, so callers may use either
 * class for those.
 */
public class LetterCreditProp extends TmcBillDataProp {
    //region 信用证基本信息字段
    public static final String BIZTYPE = "biztype";
    /**
     * Value "lettercredit" differs from LETTERCREDIT_STATUS and CREDITNO, so the account key, the
     * status key and the number key never collide.
     */
    public static final String LETTERCREDIT = "lettercredit";        //我方信用证账号
    public static final String CREDITNO = "creditno";
    public static final String CREDITSTATUS = "creditstatus";        //信用证状态
    public static final String APPLYREASON = "applyreason";
    public static final String BIZCONTACTOR = "bizcontactor";
    public static final String BIZCONTACTINFO = "bizcontactinfo";
    public static final String APPLYDATE = "applydate";                   //申请日期
    /**
     * The value is "org", not a name built from the constant, so the applicant lives under the
     * organisation key; renaming the constant keeps the stored key, but changing the value changes
     * which field is addressed.
     */
    public static final String APPLYER = "org";                                   //申请人
    public static final String APPLYCOUNTRY = "applycountry";
    public static final String BENEFITERTYPE = "benefitertype";
    public static final String BENEFITER = "benefiter";
    public static final String BENEFITEROTHER = "benefiterother";
    public static final String BENEFITCOUNTRY = "benefitcountry";
    public static final String BENEFITADDRESS = "benefitaddress";
    public static final String DEALBILLTERM = "dealbillterm";
    public static final String DEALBILLTERMSTART = "dealbilltermstart";
    public static final String DEALBILLTERMEND = "dealbilltermend";
    /**
     * VALIDDATE and LASTDATE are separate keys; nothing here relates the two dates to each other.
     */
    public static final String VALIDDATE = "validdate";                            //有效期
    public static final String LASTDATE = "lastdate";
    public static final String CARGOCOUNTRY = "cargocountry";
    public static final String CARGODESC = "cargodesc";

    public static final String CURRENCY = "currency";
    public static final String AMOUNT = "amount";                 //金额
    public static final String BANK = "bank";
    public static final String CREDITTYPE = "credittype";

    public static final String CREDITAPPLYNO = "creditapplyno";
    /**
     * Same text as CHANGECREDITLIMIT, so both names address one field; editing only one value
     * would split them into two different keys.
     */
    public static final String CREDITLIMIT = "creditlimit";

    /**
     * The upper and lower scale keys are independent strings, paired only by name; no bound or
     * order between them is kept here.
     */
    public static final String AMOUNTSCALEUPPER = "amountscaleupper";
    public static final String AMOUNTSCALELOW = "amountscalelow";


    public static final String NOTICEBANK = "noticebank";
    public static final String BASENOTICEBANK = "basenoticebank";
    public static final String REIMBURSINGBANK = "reimbursingbank";
    public static final String CONFIRMINGBANK = "confirmingbank";
    public static final String NEGOTIATINGBANK = "negotiatingbank";


    public static final String REMARK = "remark";

    public static final String ISLASTCHANGE = "islastchange";                 //是否最近一次变更单
    public static final String PUSHCOUNT = "pushcount";
    public static final String ISCLOSED = "isclosed";                //是否结案 - 是否已销证
    /**
     * "entrys" is distinct from ENTRYENTITY ("entryentity") and BILLENTRY ("billentry"), so each
     * names a different entry.
     */
    public static final String ENTRYS = "entrys";

    public static final String  MATERIAL = "material";
    public static final String  MODELNUM = "modelnum";

    /**
     * Flag key; BACKCREDITTYPE on the next line is its companion value, as ISFORWARD pairs with
     * FORWARDDAYS below.
     */
    public static final String ISBACKCREDIT = "isbackcredit";                //是否背对背信用证
    public static final String BACKCREDITTYPE = "backcredittype";
    public static final String ISFORWARD = "isforward";                //是否远期信用证
    public static final String FORWARDDAYS = "forwarddays";

    public static final String APPLYADDRESS = "applyaddress";
    public static final String BANKCOUNTRY = "bankcountry";
    public static final String BANKADDRESS = "bankaddress";
    public static final String CREDITGRATIO = "creditgratio";
    public static final String BUYERINT = "buyerint";

    public static final String ISINIT = "isinit";
    //region 操作
    public static final String ISCANCEL = "iscancel";
    public static final String ISMAKEOVER = "ismakeover";
    public static final String CLOSECARDDATE = "closecarddate";//销证日期
    public static final String REPEALDATE = "repealdate";//撤证日期
    /**
     * Same text as OP_HISTORY but declared without final, so it is not a compile-time constant: it
     * cannot serve as a switch case label, and an assignment anywhere changes it for every reader
     * while OP_HISTORY stays "history".
     */
    public static String OP_HISTORY_KEY = "history";
    public static final String OP_SYNCSTATUS = "syncstatus";//同步状态
    public static final String OP_MODIFYSTATUS = "modifystatus";//变更状态
    public static final String OP_MODIFYRECORD = "modifyrecord";//变更记录
    public static final String OP_REFRESH = "refresh";//刷新
    public static final String OP_COMMITBE = "commitbe";     //提交BES
    public static final String OP_RECOMMITBE = "recommitbe";     //重新提交BES
    public static final String OP_PUSHARRIVAL = "pusharrival";     //下推到货通知单
    /**
     * Activate, repeal, cancel-repeal and close-card keys all share the "tbl" prefix in their
     * values, unlike the other operation keys in this region.
     */
    public static final String OP_TBLACTIVATE = "tblactivate";//激活
    public static final String OP_TBLREPEAL = "tblrepeal";//撤证
    public static final String OP_TBLCANCELREPEAL = "tblcancelrepeal";//取消撤证
    public static final String OP_SURETYRELEASE = "suretyrelease";
    public static final String OP_SURETYAPPEND = "suretyappend";
    public static final String OP_BATCHINPUT = "batchinput";
    public static final String OP_TBLCLOSECARD = "tblclosecard";//销证
    //endregion
    public static final String OP_HISTORY = "history";
    public static final String OP_CHANGECREDIT = "changecredit";//变更
    public static final String OP_NOTIFY = "notify";                //通知
    public static final String OP_AUDIT = "audit";                //审核
    public static final String OP_SUBMIT = "submit";            //提交
    public static final String OP_SAVE = "save";                    //保存
    //endregion

    //region 关联字段
    public static String SURPLUSAMOUNT = "surplusamount";                    //未用金额
    /**
     * This and the other keys from here through APIIMPORT are static but not final, so each can be
     * reassigned at run time and cannot be used where a constant expression is required.
     */
    public static String CHANGECREDITTYPE = "changecredittype";            //变更类型
    /**
     * Shares "creditlimit" with CREDITLIMIT, so the change bill reads and writes the same field
     * name as the credit bill's limit.
     */
    public static String CHANGECREDITLIMIT = "creditlimit";                    //申请额度
    public static String SRCCREDITLIMIT = "srccreditlimit";                    //原申请额度
    public static String ARRIVEAMOUNT = "arriveamount";                    //到货总额

    //计算字段
    public static String PAYAMOUNT = "payamount";                    //付款总额
    /**
     * Besides PAYAMOUNT just above, this region holds ENTITY, whose value is the plain text
     * "entity".
     */
    public static String CHANGEBILLLISTAP = "changebilllistap";            //变更单数据源
    public static String ENTITY = "entity";                            //实体编号
    //endregion

    //region 状态
    public static String LETTERCREDIT_STATUS = "lettercredit_status";    //信用证状态
    /**
     * Status keys in this group follow one pattern, the bill name plus "_status", apart from the
     * yes/no flags below.
     */
    public static String ARRIVAL_STATUS = "arrival_status";                //到货通知单状态
    public static String RECEIPT_STATUS = "receipt_status";                //收单通知单状态
    public static String PRESENT_STATUS = "present_status";                //交单通知单状态
    /**
     * This and the two keys after it are yes/no flag keys; their values do not follow the
     * "_status" suffix used above.
     */
    public static String ISNATIONALCARD = "isnationalcard";                //是否国内证
    public static String IS_APPLY_REPEAL = "isapplyrepeal";                //是否申请撤证
    public static String IS_APPLY_CLOSE = "isapplyclose";                //是否申请销证
    //bar跟踪
    public static String BAR_TRACK = "bartrace";

    //endregion

    //region 分页
    public static String TABPAGE_GUARANTEE = "tabpage_guarantee";                // 担保信息
    /**
     * Value "tabap" with no tabpage prefix, unlike the neighbouring TABPAGE_ keys.
     */
    public static String TABAP = "tabap";
    public static String TABPAGE_MODIFYINFO = "tabpage_modifyinfo";                //变更信息

    public static String BASE_TABPAGEAP = "base_tabpageap";                //基础信息

    /**
     * Entry key for change details; MODIFY_FIELD, MODIFY_BEFORE and MODIFY_AFTER below give its
     * changed-field, before and after columns, as their own comments name them.
     */
    public static String ENTRY_MODIFYINFO = "entry_modifyinfo";                //base_tabpageap变更信息

    public static String MODIFY_FIELD = "modify_field";                //base_tabpageap变更字段

    public static String MODIFY_BEFORE = "modify_before";                //base_tabpageap变更前字段

    public static String MODIFY_AFTER = "modify_after";                //base_tabpageap变更后字段

    //endregion

    //外部系统接口导入
    public static String APIIMPORT = "apiimport";

    //region head
    public static final String HEAD_CREDITAMT = "creditamt";
    public static final String HEAD_CREDITCURRENCY = "creditcurrency";
    /**
     * Guarantee-related head keys; the per-row surety amounts sit under ENTRY_SURETY further down.
     */
    public static final String HEAD_GUARANTEE = "guarantee";
    public static final String HEAD_PROMISRATE = "promisrate";
    public static final String HEAD_SURETYCUR = "suretycur";

    public static final String HEAD_SURETYMONEY = "suretymoney";
    /**
     * Totals key kept beside SURETYMONEY; no sum is computed here, only the field name is held.
     */
    public static final String HEAD_TOTALSURETYMONEY = "totalsuretymoney";

    /**
     * HEAD_CREDITAMOUNT, HEAD_TOTALARRAMOUNT and HEAD_NOTARRAMOUNT are three separate field keys;
     * any relation between the amounts is not expressed in this class.
     */
    public static final String HEAD_CREDITAMOUNT = "creditamount";
    public static final String HEAD_TOTALARRAMOUNT = "totalarramount";
    public static final String HEAD_NOTARRAMOUNT = "notarramount";
    // 是否议付
    public static final String ISNEGOTIATING = "isnegotiating";
    // 结汇日期
    public static final String NEGOTIATINGDATE = "negotiatingdate";
    //兑付方式
    public static final String CASHWAY = "cashway";
    //承兑行名称
    public static final String AVWTBANK = "avwtbank";
    //承兑行BIC
    public static final String AVWTBANKBIC = "avwtbankbic";
    //承兑行汇票地址
    public static final String AVWTBANKNMADD = "avwtbanknmadd";
    //到货总额
    public static final String HEAD_ARRIVALSUM = "arrivalsum";
    //付款总额
    public static final String HEAD_PAYAMOUNT = "payamount";
    //未付款额
    public static final String HEAD_NOTPAYAMOUNT = "notpayamount";
    //有效地点
    public final static String VALID_ADDRESS = "validaddress";
    //运输方式
    public final static String TRANSPORT_WAY = "transportway";
    //起运地
    public final static String START_PLACE = "startplace";
    //目的地
    public final static String DESTINATION = "destination";
    //卸货地/接货地
    public final static String UNLOAD_PLACE = "unloadplace";
    //是否允许分批
    public final static String IS_BATCH = "isbatch";
    //是否允许转运
    public final static String IS_TRANSFER = "istransfer";
    //endregion

    //region entry
    public static final String ENTRY_BACKCREDIT = "entry_backcredit";
    /**
     * Every B_ key also carries the "b_" prefix in its value, so back-to-back entry columns stay
     * distinct from head fields with the same base name, for example CREDITNO "creditno" against
     * B_CREDITNO "b_creditno".
     */
    public static final String B_MOTHERCREDIT = "b_mothercredit";
    public static final String B_CHILDCREDIT = "b_childcredit";
    public static final String B_CREDITSTATUS = "b_creditstatus";
    public static final String B_CREDITNO = "b_creditno";
    public static final String B_CREDITTYPE = "b_credittype";
    public static final String B_ORG = "b_org";
    public static final String B_ORGOTHER = "b_orgother";
    public static final String B_BENEFITER = "b_benefiter";
    public static final String B_BENEFITEROTHER = "b_benefiterother";
    public static final String B_CURRENCY = "b_currency";
    /**
     * The c and r variants here and in the pay amount keys below are separate columns, each with
     * its own value.
     */
    public static final String B_CAMOUNT = "b_camount";
    public static final String B_RAMOUNT = "b_ramount";
    public static final String B_TOTALARRAMOUNT = "b_totalarramount";
    public static final String B_TOTALPREAMOUNT = "b_totalpreamount";
    public static final String B_CPAYAMOUNT = "b_cpayamount";
    public static final String B_RPAYAMOUNT = "b_rpayamount";
    public static final String B_CNOPAYAMOUNT = "b_cnopayamount";
    public static final String B_RNOPAYAMOUNT = "b_rnopayamount";

    //担保信息分录
    public final static String ENTRY_SURETY = "entry_surety";
    //保证金单据
    public final static String ENTRY_SURETYBILL = "suretybill";
    //保证金币别
    public final static String ENTRY_SURETYCURRENCY = "suretycurrency";
    //保证金金额
    public final static String ENTRY_SURETYAMOUNT = "suretyamount";
    //保证金余额
    public final static String ENTRY_SURETYSURPLUSAMOUNT = "suretysurplusamount";
    // 是否有保证金
    public static final String ISSURETY = "issurety";
    // 保证金说明（小于）
    public static final String LOWSTR = "lowstr";
    // 保证金说明（ 大于）
    public static final String UPPERSTR = "upperstr";

    // 付款方式
    public static final String PAYMENTTYPE = "paymenttype";
    // 贸易背景
    public static final String TRADECHANNEL = "tradechannel";
    // 合同号
    public static final String C_CONTRACTNUM = "contractnum";
    // 合同币别
    public static final String C_CONTRACTCURRENCY = "contractcurrency";
    // 合同金额
    public static final String C_CONTRACTAMOUNT = "contractamount";
    // 远期提示天数
    public static final String DAYS = "days";

    // 过案保存数据校验 是否验证银行状态
    public static final String BEBANKSTATUS = "bebankstatus";
    /**
     * 结算手续费的账户
     */
    public static final String FEEACCTBANK = "lfeeacctbank";

    /**
     * Entry key distinct from ENTRYS, BILLENTRY and COMMITENTRY; each string names a different
     * entry.
     */
    public static final String ENTRYENTITY="entryentity";
    public static final String BIZDATE="bizdate";
    public static final String SUBMITTIME="submittime";
    // 异常重新提交
    public static final String ISRESUBMIT = "isresubmit";
    // 异常信息
    public static final String RETURNMSG = "returnmsg";
    // 异常操作来源单据
    public static final String RESUBMITSRCNO = "resubmitsrcno";

    /**
     * Operation keys placed outside the operation region; their values are plain lower-case words
     * like the others.
     */
    public static final String OP_QUERY="query";
    public static final String OP_SYNCTRANS="synctrans";
    //信用证登记
    public static final String OP_LETTER_REGISTER = "letterregister";
    //业务流水号
    public static final String SERIAL_NUMBER = "serialnumber";
    //是否已经登记
    public static final String ISREGISTER = "isregister";

    //受益或申请人是否金融公司
    public static final String RECCOMPCREDIT = "reccompcredit";
    /**
     * Companion flag to RECCOMPCREDIT on the line just above; the two keys differ only in their
     * suffix.
     */
    public static final String RECCOMPPRESENT = "reccomppresent";


    /**
     * The value uses the "srcbillid" short form while SOURCEBILLTYPE uses "sourcebilltype", so
     * neither key can be built from the other by a shared prefix.
     */
    public static final String SOURCEBILLID = "srcbillid";
    public static final String SOURCEBILLTYPE = "sourcebilltype";

    //汇票期限
    public final static String BILLTERM = "billterm";
    //汇票期限-组别，控制显隐及必录性
    public final static String BILLTERM_TAG = "billterm_tag";
    //附加条款
    public final static String ADDTERM = "addterm";
    //附加条款-组别，控制是否必录及显隐
    public final static String ADDTERM_TAG = "addterm_tag";
    //承担费用方
    public final static String FEEPAYER = "feepayer";


    /** 系统标记，贸易术语后台引用标识 **/
    public final static String DATASOURCES = "datasources";
    /** 贸易术语页面引用标识 **/
    public final static String TRADETERMS = "tradeterms";
    /**
     * Key with an "_lk" suffix, kept next to the trade-term keys; its value is used as written.
     */
    public final static String BILLHEAD_LK = "billhead_lk";

    //要素设置的组织
    public static final String STATORG = "statorg";
    //额度类型
    public static final String CREDITLIMITTYPE = "creditlimittype";

    /**
     * Standalone key "billflex"; no other constant here builds on it.
     */
    public static final String BILLFLEX = "billflex";

    /**
     * Entry key whose columns are the E_ constants that follow, each with an "e_" prefix in its
     * value.
     */
    public static final String BILLENTRY = "billentry";
    //分录-单据类型
    public static final String E_BILLTYPE = "e_billtype";
    //分录-单据编号
    public static final String E_BILLNO = "e_billno";
    //分录-单据ID
    public static final String E_BILLID = "e_billid";
    //分录-单据日期
    public static final String E_BIZDATE = "e_bizdate";
    //分录-单据币别
    public static final String E_CURRENCY = "e_currency";
    //分录-单据金额
    public static final String E_AMOUNT = "e_amount";
    //分录-单据创建时间
    public static final String E_CREATETIME = "e_createtime";

    // 提交记录分录
    //分录-提交记录
    public static final String COMMITENTRY = "commitentry";
    //分录-提交记录-批次号
    public static final String ENTRY_BATCHSEQID = "batchseqid";
    //分录-提交记录-业务类型
    public static final String ENTRY_OPTYPE = "optype";
    //分录-提交记录-提交时间
    public static final String ENTRY_COMMITTIME = "committime";

    //变更申请号
    public static final String MODIFYAPPLYNO = "modifyapplyno";
    // 在线变更来源标识
    public static final String CONST_FROM_CHGONLINE = "FROM_CHGONLINE";

}
