-- The table KrakenAppender writes into. Time holds text such as "2026-12-17 10:00:00 0123".
CREATE TABLE IF NOT EXISTS `LOGS` (
	`Id` BIGINT AUTO_INCREMENT PRIMARY KEY,
	`Time` VARCHAR(32) NOT NULL,
	`OwnerId` VARCHAR(128) NOT NULL,
	`Level` VARCHAR(8) NOT NULL,
	`Message` TEXT,
	`TranName` VARCHAR(255),
	`TranDuration` DOUBLE,
	`Reason` TEXT,
	`Request` MEDIUMTEXT,
	`Response` MEDIUMTEXT
);
