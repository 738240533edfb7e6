-- Stand-in for the server's NLS views that oracle.rdbms.Session reads. A session value set with
-- "alter session set NAME = 'v'" is kept by the stand-in (standin.Pl) as the setting nls.<name>;
-- the database character set is PostgreSQL's encoding under the server's name for it.
create or replace view nls_session_parameters as
  select p.parameter,
         coalesce(nullif(current_setting('nls.' || lower(p.parameter), true), ''), p.value) as value
    from (values ('NLS_LANGUAGE', 'AMERICAN'), ('NLS_TERRITORY', 'AMERICA'),
                 ('NLS_CURRENCY', '$'), ('NLS_ISO_CURRENCY', 'AMERICA'),
                 ('NLS_NUMERIC_CHARACTERS', '.,'), ('NLS_CALENDAR', 'GREGORIAN'),
                 ('NLS_DATE_FORMAT', 'DD-MON-RR'), ('NLS_DATE_LANGUAGE', 'AMERICAN'),
                 ('NLS_SORT', 'BINARY')) as p(parameter, value);

create or replace view nls_database_parameters as
  select 'NLS_CHARACTERSET'::text as parameter,
         case pg_encoding_to_char(encoding)
           when 'UTF8' then 'AL32UTF8' when 'LATIN1' then 'WE8ISO8859P1'
           when 'WIN1252' then 'WE8MSWIN1252' when 'SQL_ASCII' then 'US7ASCII'
           else pg_encoding_to_char(encoding) end as value
    from pg_database where datname = current_database();
