package kraken.userdata;

/**
 * Keys for the server address table that all User instances share.
 */
public enum ServerType {
	// SM/R2 server
	SSI, SAP, HDS,

	// other servers to be detected
	GetPicCode, J2me, Emailadapter,

	SetPortrait, GetPortrait, SetToneInfo,

	GetTabInfo, HttpGetUri,

	GetAd,

	// 表情表情商店相关
	CheckEmotionPic, GetEmotionPic, SetEmotionPic,
}
