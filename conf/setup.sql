-- Run once as MariaDB's root: the databases and the user that log4j.properties and config.xml use.
CREATE DATABASE IF NOT EXISTS kraken;
CREATE DATABASE IF NOT EXISTS IICUPDB;
CREATE USER IF NOT EXISTS 'kraken'@'localhost' IDENTIFIED BY 'kraken';
CREATE USER IF NOT EXISTS 'kraken'@'127.0.0.1' IDENTIFIED BY 'kraken';
GRANT ALL ON kraken.* TO 'kraken'@'localhost';
GRANT ALL ON kraken.* TO 'kraken'@'127.0.0.1';
GRANT ALL ON IICUPDB.* TO 'kraken'@'localhost';
GRANT ALL ON IICUPDB.* TO 'kraken'@'127.0.0.1';
