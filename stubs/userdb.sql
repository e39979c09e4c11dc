-- Stand-in for the user database that DBgetBuddyHelper reads (IICUPDB), which can't be had here:
-- a few tables with sample rows and the procedure USP_UserRegisterV4_zyj, whose four result sets
-- come in DBgetBuddyHelper's order with its column names.
DROP TABLE IF EXISTS UserInfo, Contact, ChatFriend, BlackList;

CREATE TABLE UserInfo (UserId INT PRIMARY KEY, Sid INT, LogicalPool INT);
CREATE TABLE Contact (UserId INT, ContactId INT, RelationStatus INT, MobileOrSid BIGINT, LogicalPool INT);
CREATE TABLE ChatFriend (UserId INT, ContactId INT, Sid INT, LogicalPool INT);
CREATE TABLE BlackList (UserId INT, ContactId INT, ContactUri VARCHAR(128));

INSERT INTO UserInfo VALUES (10000, 750000000, 2), (10001, 750000001, 2), (10002, 750000002, 2);
INSERT INTO Contact VALUES
	(10000, 10001, 1, 700000001, 1),
	(10000, 20001, 2, 13900000001, 3),
	(10000, 20002, 0, 0, 0),
	(10001, 10000, 1, 700000000, 1);
INSERT INTO ChatFriend VALUES (10000, 30001, 710000001, 4);
INSERT INTO BlackList VALUES (10000, 40001, 'sip:740000001@example.org;p=5');

DROP PROCEDURE IF EXISTS USP_UserRegisterV4_zyj;
DELIMITER //
CREATE PROCEDURE USP_UserRegisterV4_zyj(IN UserIdArg INT)
BEGIN
	SELECT ContactId, RelationStatus, MobileOrSid, LogicalPool FROM Contact WHERE UserId = UserIdArg;
	SELECT ContactId, Sid, LogicalPool FROM ChatFriend WHERE UserId = UserIdArg;
	SELECT ContactId, ContactUri FROM BlackList WHERE UserId = UserIdArg;
	SELECT Sid, LogicalPool FROM UserInfo WHERE UserId = UserIdArg;
END //
DELIMITER ;
