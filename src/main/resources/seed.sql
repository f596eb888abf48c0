-- Reference rows the screens read, and the seeded logins (see README). Run at every start:
-- each row is inserted only when its key is free. Ids below 100000 are kept for this file.

INSERT INTO system_parameter (system_parameter_id, system_parameter_code, system_parameter_value) VALUES
 (1, 'MAX_ROW_PER_PAGE', '10')
ON CONFLICT DO NOTHING;

INSERT INTO lookup (lookup_id, lookup_group_code, lookup_code, lookup_value) VALUES
 (1, 'STATUS', 'ACT', 'Active'),
 (2, 'STATUS', 'INA', 'Inactive')
ON CONFLICT DO NOTHING;

INSERT INTO organization (organization_id, organization_code, name, account_number) VALUES
 (1, '202302', 'Draritor Pay', '8800100000000001')
ON CONFLICT DO NOTHING;

-- Logins; the passwords are bcrypt hashes (sysadmin: admin123).
INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id) VALUES
 (1, 'sysadmin', 'System Admin', 'SYS_ADM', 'ACT', '$2a$10$kvqowVRU2c8ArwrMirYlLux4GktskAPN1fY0ffHXb5U2uNTJJNM3y', '2024-01-01', 1)
ON CONFLICT DO NOTHING;

-- issue 3: co-brand admin role, a second organization, two co-brands of organization 202302
INSERT INTO function_group (function_group_id, function_group_code, name) VALUES
 (23, 'CO_ADM', 'Co-brand admin')
ON CONFLICT DO NOTHING;

INSERT INTO organization (organization_id, organization_code, name, account_number) VALUES
 (3000, '202303', 'Draritor Partner', '8800100000003000')
ON CONFLICT DO NOTHING;

INSERT INTO co_brand (cobrand_id, code, name, account, balance_summary, is_active, effective_date_from, login_id, organization_id) VALUES
 (3000, 'CB.SEED.3000', 'Seed co-brand A', '0101300000000', 0, true, '2024-01-01', 'seedcba', 1),
 (3001, 'CB.SEED.3001', 'Seed co-brand B', '0101300000001', 0, true, '2024-01-01', 'seedcbb', 1)
ON CONFLICT DO NOTHING;

SELECT setval('hibernate_sequence', GREATEST(100000, (SELECT last_value FROM hibernate_sequence)));
