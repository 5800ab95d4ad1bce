/*
 * Key names and integer codes for the JSON exchanged between this client and the server, shared by
 * the parsers in this package.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.transform;

public class JSONContants {
	
	/**
	 * INIT and UPDATE use 0 and 1 like TYPE_INIT and TYPE_INIT_END but are separate constants; the
	 * widget parser switches on the TYPE_ values.
	 */
	public static final int INIT = 0; //初始化
	public static final int UPDATE = 1; //更新
	
	/**
	 * Read from each stylesheet entry by InputDataHeader.parse.
	 */
	public static final String ID = "id";
	public static final String VERSION = "version";
	
	public static final String REFRESH_DIRECTIVE ="refresh-directive"; //界面刷新 系统标记
	public static final String REFRESH_NECESSARY = "necessary"; //强制刷新（必须相应的进行UI同步。）
	/**
	 * Stored in InputRefreshInfo as resetSession.
	 */
	public static final String REFRESH_RESET = "reset"; //重置session。如果为true，那么必须将本次请求和响应过程中所记录所有InvokerTarget全部移除
	public static final String REFRESH_MESSAGE = "message"; //需要告警的消息。如果为空或null，则不需要通过提示告警界面
	public static final String VALIDATEION_CODE = "validation-code"; //UI数据更新的验证码,Request上该值为服务器最后发回的Response中的验证码。
	public static final String MESSAGE_TYPE = "message-type"; //消息类型。支持以下值：initializing：请求初始化事件。
	public static final String CLIENT_INFO = "client-info"; //客户端信息。仅在第一次请求时使用
	public static final String OS_NAME = "os-name"; //操作系统名称
	public static final String OS_VERSION = "os-version"; //操作系统版本
	public static final String CLIENT_TYPE = "client-type"; //客户端类型
	public static final String CLIENT_VERSION = "client-version"; //客户端版本
	public static final String CLIENT_LANGUAGE = "client-language"; //客户端语言
	public static final String SCREEN_WIDTH = "screen-width"; //屏幕宽度
	public static final String SCREEN_HEIGHT = "screen-height"; //屏幕高度
	public static final String DPI_X = "dpi-x"; //X轴DPI
	public static final String DPI_Y = "dpi-y"; //Y轴DPI
	public static final String UPDATE_INFO = "update-info"; //更新信息。仅在第一次请求时使用
	public static final String UPDATE_UIELEMENTS = "update-uielements"; //UI分层更新的定义。该属性为数组，其中每个元素包含以下属性
	public static final String FOCUS_EID = "focus-eid"; //标记需要解释的焦点元素ID，仅服务器响应消息使用。
	public static final String COOKIE_DATA = "cookie-data"; //当前输入工程组件保存的所有cookie的JSON表示，仅在MessageType的值为initializing时使用。
	public static final String EXPORTING_FILENAME = "exporting-filename"; //当任何输入工程的ExportingAdapter生成结果之后（通过请求参数或者响应头的ExportType指定），设置有效文件名，并可以通过调用File Export Service下载。
	public static final String OPENING_URLS = "opening-urls"; //设置后台启动的新Logic的URL
	public static final String ACTION = "action"; //操作
	public static final String ACTIONS = "actions"; //actions
	/**
	 * Used both in "actions" entries and in widget update nodes.
	 */
	public static final String EID = "eid"; //客户端元素ID
	public static final String NAME = "name"; //元数据名称
	public static final String VALUE = "value"; //元数据的值
	public static final String ERROR_CODE = "error-code"; //错误代码。0-表示成功。其它为错误。
	/**
	 * Equal to the default of an int field, so InputDataHeader reports it when "error-code" is
	 * absent.
	 */
	public static final int ERROR_CODE_RIGHT = 0; //成功。
	public static final String ERROR_MESSAGE = "error-message"; //发生错误的消息（仅在error-code不等于0的时候有效）。
	public static final String MONITOR_INTERVAL = "monitor-interval"; //监听器的检测间隔（毫秒）。除特殊情况外，推荐设置为5000，仅在服务器响应消息中设置。当该值为-1的时，则停止监听
	/**
	 * InputDataHeader.parse stores the interval as given, so this value reaches callers unchanged.
	 */
	public static final int MONITOR_INTERVAL_STOP = -1; //停止监听。
	public static final String STYLESHEETS = "stylesheets"; //客户端样式表信息，仅在客户端请求消息中设置。当第一次请求时，用户应该将所有的已经存在的样式表的ID和版本设置在此属性中。
	public static final String STYLESHEET_UPDATES = "stylesheet-updates"; //服务器上样式表的增量更新，仅在服务器端响应消息中设置。仅支持标记为增量支持的样式表。当该属性存在时，客户端必须立刻按照顺序更新相应的样式表信息。
	public static final String SERVER_UPDATES = "server-updates"; //服务器端UI更新数据，仅在服务器响应消息中设置。
	/**
	 * The same key is read as a string in action entries, and as an integer in widget nodes and
	 * stylesheet updates.
	 */
	public static final String TYPE = "type"; //任何具有该属性的节点，该值相应的更新类型。该值可以是以下之一：
	/**
	 * TYPE_INIT to TYPE_REMOVE are case labels in InputWidgetUpdate.parse, so they must stay
	 * distinct compile-time constants; changing one changes which builder a node reaches.
	 */
	public static final int TYPE_INIT = 0; //初始化新的元素。
	public static final int TYPE_INIT_END = 1; //初始化新元素结束。
	public static final int TYPE_UPDATE = 2; //更新元素内容。
	public static final int TYPE_UPDATE_END = 3; //更新元素内容结束。
	public static final int TYPE_REMOVE = 4; //删除元素。
	public static final String DATA = "data"; //	与更新相关的元素数据。
	public static final String ETYPE = "etype"; //	元素类型（仅在type为0或者1时使用）。客户端使用该值创建元素，并且使用该值由客户端设置应有的属性和方法。如果服务器没有指定属性，那么该值应该为"Container"类型（如果该类型不存在，请提扩展该类型）。客户端不需要支持重复的元素类型，最后一个元素类型应该将所有操作覆盖（包括属性的相应操作）。
	/**
	 * Its value goes through a bit mask in InputWidgetUpdate.init before it is stored.
	 */
	public static final String STYLE = "style"; //	元素的样式位定义
	/**
	 * These three short keys are looked up inside a widget node, and the node's type decides which
	 * one is read.
	 */
	public static final String PROPERTIES_UPDATE = "update"; //	需要更新的属性集合（仅在type为2时有效）。
	public static final String PROPERTIES_INIT = "init"; //	需要初始化的属性集合（仅在type为0时有效）。
	public static final String PROPERTIES_REMOVE = "remove"; //需要删除的属性集合（仅在type为4时有效）。
	/**
	 * InputWidgetUpdate reads it only for TYPE_INIT nodes, together with PARENT_EID.
	 */
	public static final String PRV_EID = "prev-eid"; //	前一个元素ID（仅在type为0或者1时使用）。客户端视该值相应的元素为后代元素，如果它不为null。如果该值为0或者为无效的值，那么此新元素应该被附加到当前子元素集合的尾部。
	public static final String PARENT_EID = "parent-eid"; //	父节点ID（仅在type为0时使用）。
	public static final String UIELEMENT_INDEX = "uielement-index"; //UI元素树在更新数组中的索引。在每个UI元素树中，eid的值不是必须的，但在同一个更新列表中，在UI元素树之间，eid的值应该在全局范围内是唯一的。
}
