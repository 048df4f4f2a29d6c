-- The example's database (in-memory HSQLDB, bound in JNDI as "omniformscab" by jetty-env.xml),
-- created at start by ExampleDatabase. Statements are separated by blank lines.

-- starts afresh when the web app is started again in the same JVM
DROP SCHEMA PUBLIC CASCADE

CREATE TABLE CITY (ID INTEGER PRIMARY KEY, CODE VARCHAR(3) NOT NULL, NAME VARCHAR(40) NOT NULL,
  COUNTRY VARCHAR(40) NOT NULL)

INSERT INTO CITY VALUES
  (1, 'DEL', 'Delhi', 'India'), (2, 'BOM', 'Mumbai', 'India'), (3, 'MAA', 'Chennai', 'India'),
  (4, 'BLR', 'Bengaluru', 'India'), (5, 'CCU', 'Kolkata', 'India'), (6, 'PAR', 'Paris', 'France'),
  (7, 'LYS', 'Lyon', 'France'), (8, 'MRS', 'Marseille', 'France'), (9, 'BER', 'Berlin', 'Germany'),
  (10, 'MUC', 'Munich', 'Germany'), (11, 'HAM', 'Hamburg', 'Germany'), (12, 'ROM', 'Rome', 'Italy')

CREATE TABLE VISIT (PAGE VARCHAR(20) PRIMARY KEY, HITS INTEGER NOT NULL)

INSERT INTO VISIT VALUES ('Database', 0)

-- The cities of a country, as rows
CREATE PROCEDURE CITIES_OF(IN P_COUNTRY VARCHAR(40))
  READS SQL DATA DYNAMIC RESULT SETS 1
  BEGIN ATOMIC
    DECLARE RESULT CURSOR WITH RETURN FOR
      SELECT NAME FROM CITY WHERE COUNTRY = P_COUNTRY ORDER BY NAME;
    OPEN RESULT;
  END

-- The number of cities of a country, as an OUT parameter
CREATE PROCEDURE CITY_COUNT(IN P_COUNTRY VARCHAR(40), OUT P_COUNT INTEGER)
  READS SQL DATA
  BEGIN ATOMIC
    SET P_COUNT = (SELECT COUNT(*) FROM CITY WHERE COUNTRY = P_COUNTRY);
  END
