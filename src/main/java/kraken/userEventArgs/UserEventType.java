package kraken.userEventArgs;

/**
 * EventArgs 的类型
 * 如: INVITE_COMING 代表邀请发生
 */
public enum UserEventType
{
    /**
     * 邀请发生
     */
    INVITE_COMING,
    /// <summary>
    /// 在线状态变化
    /// </summary>                                  
    PRESENCE_CHANGE_COMING,
    /// <summary>
    /// 用户个人信息更改通知
    /// </summary>                               
    USERINFO_CHANGE_COMING,
    /// <summary>
    /// 新群加入通知(群管理者同意加群时的通知)
    /// </summary>
    JOIN_MYGROUP_NOTIFY,
    /// <summary>
    /// 某用户登录，服务器表示该好友在线
    /// </summary>
    LOGIN_ON,
    /// <summary>
    /// 好友同意订阅通知
    /// </summary>
    SUBSCRIBE_OK,
    /// <summary>
    /// 非法下线(踢人了)
    /// </summary>
    UNEXPECTED_OFFLINE,
    /// <summary>
    /// 会议提醒通知
    /// </summary>
    MEETING_REMIND_COMING,
    /// <summary>
    /// 申请添加好友通知
    /// </summary>                               
    ADD_BUDDY_APPLICATION,
    /// <summary>
    /// 周围人全部刷新完毕
    /// </summary>
    NEIGHBORS_ALL_LOGINED,
    /// <summary>
    /// 用户信息同步
    /// </summary>
    B_SYNC_USERINFO,
    /// <summary>
    /// 显式通信添加好友通知
    /// </summary>
    REV_AddBuddyApplication,
    /// <summary>
    /// 群权限成员操作
    /// </summary>
    PERMISSION_DISPOSE,
    /// <summary>
    /// 群权限申请
    /// </summary>
    PERMISSION_APPLICATION,
    /// <summary>
    /// 邀请加入群
    /// </summary>
    GROUP_ADMIN_INVITE,
    /// <summary>
    /// 群成员请求加入群
    /// </summary>
    GROUP_MEMBER_APPLY,
    /// <summary>
    /// 群成员请求加入群处理后的通知
    /// </summary>
    GROUP_ADMIN_APPROVE_RESULT_COMING,
    /// <summary>
    /// 群消息到达
    /// </summary>
    GROUP_MESSAGE_COMING,
    /// <summary>
    /// 我的群中群成员在线状态发生改变成在线
    /// </summary>
    GROUP_PRESENCE_CHANGE,
    /// <summary>
    /// 获取我的群列表请求被回复
    /// </summary>
    GROUP_GETGROUPlIST_DONE,
    /// <summary>
    /// 有新的群成员加入我的群
    /// </summary>
    GROUP_MEMBER_JOIN,
    /// <summary>
    /// 订阅群成员在线状态的联系人的操作
    /// </summary>
    GROUP_LOGIN_ON,
    /// <summary>
    /// 群成员信息发生改变 
    /// </summary>
    GROUP_PRESENCE_CHANGE_UPDATEINFO,
    /// <summary>
    /// 群成员中的一人被移交联系人列表 
    /// </summary>
    GROUP_PRESENCE_CHANGE_DELETEMEMBER,

    /// <summary>
    /// 群成员定居公告图片下载完成
    /// </summary>
    GROUP_PICTURE_DOWNLOAD,

    /// <summary>
    /// 群成员共享内容
    /// </summary>
    GROUP_SHARECONTENT,
    /// <summary>
    /// 群成员共享文件
    /// </summary>
    GROUP_SHAREFILE,
    /// <summary>
    /// 群邀请
    /// </summary>
    GROUP_INVITE_JOIN_GROUP_COMMING,
    
    /// <summary>
    /// 新的群成员上线
    /// </summary>
    GROUP_MEMBER_LOGON,
    /// <summary>
    /// 群成员离开
    /// </summary>
    GROUP_MEMBER_QUIT,
    /// <summary>
    /// 管理员删除群通知
    /// </summary>
    GROUP_ADMIN_DELGROUP,
    
    
    /**
     * 进入群后自己的详细信息(入群后情况变化)
     */
    GROUP_UPDATEPERSONALINFO,
    
    /**
     * 当群中一个人的个体信息被修改时
     */
    GROUP_UPDATEPGMEMEXINFOCHANGEED,
    /// <summary>
    /// 点对点群邀请通知
    /// </summary>
    DGROUP_INVITE_COMING,
    /// <summary>
    /// 接收到点对点群详细信息，并可以创建群
    /// </summary>
    DGROUP_JOIN_GROUP_COMING,
    /// <summary>
    /// 点对点群成员接受成员加群申请
    /// </summary>
    DGROUP_REV_CLAIMRQUEST,
    /// <summary>
    /// 点对点群成员已上线
    /// </summary>
    DGROUP_LOGIN_ON,
    
    /**
     * These constants keep mixed case; valueOf needs the exact spelling, and renaming any constant
     * changes the text name() returns.
     */
    DGROUP_ExitGroup,

    DGROUP_GroupDeleted,

    DGROUP_ShareContent,   
    
    /**
     * 根据用户ID获取用户索引
     */
    CATS_GetUserIndexByUserID,
    /**
     * 根据用户Sid获取用户索引
     */
    CATS_GetUserIndexBySid,
    /**
     * 根据用户 手机号码 获取用户索引
     */
    CATS_GetUserIndexByMobileNo,
    
    /**
     * 数据同步的时候发送的更新人员信息
     */
    CIN_UPDATE_USERINFO,
    
    /**
     * 多人对话消息
     */
    Dialog_MESSAGE,
    /**
     * 多人对话回复
     */
    Dialog_Reply,
    
    /***********一些群相关的事件********************************/
    /**
     * 有新群成员加入我的群
     */
    CIN_Group_NewGroupJoined_Notify,
    /**
     * 群成员信息被更新通知
     */
    CIN_Group_BuddyUpdate_Notify,
    /**
     * 群成员离开
     */
    CIN_Group_Member_Quit,
    /**
     * 群信息修改通知
     */
    CIN_Group_GroupInfoUpdateNotify,
    /**
     * 接收到一条群消息
     */
    CIN_Group_Message_RCV,
    
    /**********和群相关的事件结束*********/
    
    /**
     * 闪信到达事件
     */
    CHAT_PublicMobile,
    /**
     * 群对讲请求事件
     */
    CHAT_AgreePublic,
    
    IN_InviteBuddy,

    Bye_NTF_ALLMV,

    InviteMVBuddyJoined_NTF_Oth,
    InviteMV_NTF_Inviter,
    UDP_Message,
    InviteMV_BuddyReg,
    
    Interphone_BNSendMMDataFinish_Receive,
    Interphone_BNSendMMData_Receive,
    
    AVInviteNotifyComming,
    AVAnswerNotifyComming,
    AVAckNotifyComming,
    AVKeepAliveBNComming,
    AVKeepAliveAnswerComming,
    AVByeBNComming,
    HistoryMessage,
	/**
	 * GROUP_MESSAGE_COMMING and DGROUP_MESSAGE_COMMING below are constants separate from
	 * GROUP_MESSAGE_COMING above; an event sent with one does not match a check for another.
	 */
	MESSAGE_NOTIFY,
	/**
	 * 个人消息到达
	 */
	MESSAGE_COMMING,
	/**
	 * 群消息到达
	 */
	GROUP_MESSAGE_COMMING,
	/**
	 * 点对点群消息到达
	 */
	DGROUP_MESSAGE_COMMING,
	DeletBuddyBoth_Synchronized,
	ContactInfoChanged_Synchronized,
	/**
     * 点对点群策略下邀请通知
     */
    Dialog_INVITE_COMING,
    /**
     * 接收到多人对话的消息
     */
    Dialog_MESSAGE_COMING,
	/**
	 *MCP登录获取联系人列表
	 */
	MCP_CONTACTV4_NTF_RECEIVE,
	/**
	 * MCP离线消息
	 */
	MCP_OFFLINE_MESSAGE_RECEIVE,
	
	/**
	 * 响应添加好友
	 */
	BNAddBuddy,
	
	/**
	 * A comma after the last constant is legal Java. Add new constants at the end, because
	 * inserting earlier shifts ordinal() and compareTo for everything after.
	 */
	BNAddBuddySuccess,
	
}
