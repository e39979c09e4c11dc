package kraken.userdata;

/**
 * Buddy.setRelationStatus maps "1" and "2" here; other strings give Uncomfirmed.
 */
enum RelationStatus{
  
  /** 等待加我的人同意 */
  Uncomfirmed,
  
  /** 我加，他同意 */
  Accepted, 
  
  /** 被拒绝 */
  Rejected
  
}
